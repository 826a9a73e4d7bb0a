package kd.epm.eb.common.olapdao;

import java.io.Serializable;

/**
 * The context of an analysis session; kept with a displayed formula rule, so it is serializable
 * with it.
 */
public class AnalysisContext implements Serializable {

    private static final long serialVersionUID = 1L;
}
