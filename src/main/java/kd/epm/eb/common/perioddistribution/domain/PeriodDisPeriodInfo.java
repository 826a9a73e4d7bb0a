package kd.epm.eb.common.perioddistribution.domain;

import java.io.Serializable;

/**
 * One period of a period distribution page; serializable with the page state that holds it.
 */
public class PeriodDisPeriodInfo implements Serializable {

    /**
     * Keep this id when fields change, or saved page states will not deserialize.
     */
    private static final long serialVersionUID = 1L;
}
