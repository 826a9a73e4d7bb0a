package kd.epm.eb.common.lazytree.bgmdDatalock;

import java.util.List;

/**
 * An entity of the budget data lock tree with its locked periods as a bit mask (see
 * BgmdDataLockPeriodPolymer). A null mask means the entity inherits its parent's.
 */
public class BgmdEntityTree {

    private final Long id;
    private final String name;
    private final String number;
    private final BgmdEntityTree parent;
    private List<BgmdEntityTree> children;
    private Integer periodInteger;

    public BgmdEntityTree(Long id, String name, String number, BgmdEntityTree parent, List<BgmdEntityTree> children, Integer periodInteger) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.parent = parent;
        this.children = children;
        this.periodInteger = periodInteger;
    }

    public String getNumber() {
        return number;
    }

    public BgmdEntityTree getParent() {
        return parent;
    }

    public List<BgmdEntityTree> getChildren() {
        return children;
    }

    public void setChildren(List<BgmdEntityTree> children) {
        this.children = children;
    }

    public boolean isLeaf() {
        // Null and empty children both count as a leaf.
        return children == null || children.isEmpty();
    }

    public Integer getPeriodInteger() {
        return periodInteger;
    }

    public void setPeriodInteger(Integer periodInteger) {
        this.periodInteger = periodInteger;
    }

    /**
     * The mask in force: the entity's own, else the nearest ancestor's, else 0.
     */
    public int getPeriodIntegerCascadeSuper() {
        if (periodInteger != null) {
            return periodInteger;
        }
        // Walks up toward the root. If no entity on the way has its own mask, the result is 0,
        // which means no locked periods.
        return parent == null ? 0 : parent.getPeriodIntegerCascadeSuper();
    }

    /**
     * The periods locked on every child: the bits that all the children's masks in force share; the
     * entity's own mask in force when it has no children.
     */
    public Integer getChildrenPeriodInteger() {
        // A leaf has nothing to merge. Without this branch the -1 start would come back as every
        // period locked.
        if (isLeaf()) {
            return getPeriodIntegerCascadeSuper();
        }
        // -1 has every bit set, so ANDing it with the first child leaves just that child's mask.
        // For example, children 0b0110 and 0b0011 give 0b0010.
        int merged = -1;
        for (BgmdEntityTree child : children) {
            merged &= child.getPeriodIntegerCascadeSuper();
        }
        return merged;
    }
}
