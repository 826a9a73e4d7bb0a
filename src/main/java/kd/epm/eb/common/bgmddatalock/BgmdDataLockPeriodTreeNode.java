package kd.epm.eb.common.bgmddatalock;

import java.util.ArrayList;
import java.util.List;

/**
 * A period of the budget year in the data lock: its own bit in the lock mask, its parent period and
 * its child periods.
 */
public class BgmdDataLockPeriodTreeNode {

    private final int periods;
    private final BgmdDataLockPeriodTreeNode parent;
    private final List<BgmdDataLockPeriodTreeNode> children = new ArrayList<>();

    /**
     * Only the polymer builds nodes. A node joins its parent's children here, so the parent must
     * exist first.
     */
    BgmdDataLockPeriodTreeNode(int periods, BgmdDataLockPeriodTreeNode parent) {
        this.periods = periods;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * The period's own bit.
     */
    public int getPeriods() {
        return periods;
    }

    public BgmdDataLockPeriodTreeNode getParent() {
        return parent;
    }

    public List<BgmdDataLockPeriodTreeNode> getChildren() {
        return children;
    }

    /**
     * The bits of the period and of all the periods under it.
     */
    public int getPeriodsCascadeChildren() {
        // The OR runs recursively. q1 gives 2|4|8|16 = 30; year gives all 17 bits, 131071.
        int value = periods;
        for (BgmdDataLockPeriodTreeNode child : children) {
            value |= child.getPeriodsCascadeChildren();
        }
        return value;
    }

    /**
     * The bits of the periods above it.
     */
    public int getPeriodsCascadeParents() {
        // m01 gives q1 2 | year 1 = 3; the year itself gives 0.
        return parent == null ? 0 : parent.getPeriods() | parent.getPeriodsCascadeParents();
    }
}
