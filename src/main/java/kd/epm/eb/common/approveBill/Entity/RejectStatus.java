package kd.epm.eb.common.approveBill.Entity;

import java.io.Serializable;

/**
 * The approval-bill service's answer on a report in a bill: whether the report may still be adjusted.
 */
public class RejectStatus implements Serializable {

    /**
     * The version id is fixed, so serialized forms stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private final boolean canAdjust;

    public RejectStatus(boolean canAdjust) {
        this.canAdjust = canAdjust;
    }

    public boolean getCanAdjust() {
        return canAdjust;
    }
}
