package kd.epm.eb.common.olapdao;

import java.io.Serializable;

/**
 * An analysis session: its sequence names the persistent sandbox that its OLAP connections share. It
 * is kept with a displayed formula rule, so it is serializable with it.
 */
public class AnalysisContext implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The sequence alone names the sandbox, so contexts with equal sequences share the same
     * sandbox.
     */
    private final String seq;

    public AnalysisContext(String seq) {
        this.seq = seq;
    }

    public String getSeq() {
        return seq;
    }
}
