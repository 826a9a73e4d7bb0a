package kd.epm.eb.common.cache.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.epm.eb.common.enums.dimensionEnums.ViewMemberSourceEnum;

/**
 * A member of a dimension's tree, or of a view's tree: its parent and children, its long number (the
 * numbers from the root down, joined by "!"), its place among its
 * siblings (seq) and in the whole tree (global seq).
 */
public class Member extends BaseCache {

    private static final long serialVersionUID = 1L;

    private final Dimension dimension;
    private final Integer seq;
    private final boolean disable;
    private final String source;
    private final Long datasetId;
    private final String datatype;
    /**
     * These four are set by place after construction; the other fields are final.
     */
    private Member parent;
    private List<Member> children = new ArrayList<>();
    private String longNumber;
    private int globalSeq;

    public Member(Long id, String number, String name, Dimension dimension, Integer seq, boolean disable, String source, Long datasetId, String datatype) {
        super(id, number, name);
        this.dimension = dimension;
        this.seq = seq;
        this.disable = disable;
        this.source = source;
        this.datasetId = datasetId;
        this.datatype = datatype;
    }

    /**
     * Places the member under its parent (null for a root) and works out its long number and global
     * seq; parents are placed before their children.
     */
    void place(Member parent, int globalSeq) {
        this.parent = parent;
        this.globalSeq = globalSeq;
        this.longNumber = parent == null ? getNumber() : parent.longNumber + "!" + getNumber();
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public Dimension getDimension() {
        return dimension;
    }

    public Member getParent() {
        return parent;
    }

    public Long getParentId() {
        // A root gives 0, never null.
        return parent == null ? 0L : parent.getId();
    }

    public List<Member> getChildren() {
        return children;
    }

    /**
     * The children, with or without the disabled ones.
     */
    public List<Member> getChildren(boolean includeDisabled) {
        // true returns the live list itself; false returns a new list. Only direct children are
        // filtered.
        return includeDisabled ? children : children.stream().filter(child -> !child.disable).collect(Collectors.toList());
    }

    /**
     * The children but the invisible members that only hold their parent's non-detail data.
     */
    public List<Member> getChildrenNotWithCosmic() {
        // A child with a null source is kept.
        return children.stream().filter(child -> !ViewMemberSourceEnum.COSMIC_INVISIBLE.getIndex().equals(child.source)).collect(Collectors.toList());
    }

    /**
     * Unlike place, this leaves the child's parent, long number and global seq as they were.
     */
    public void addChild(Member child) {
        children.add(child);
    }

    /**
     * A copy of the member with no children.
     */
    public Member cloneNoChild() {
        // The copy keeps the parent reference but is not among the parent's children, and it has
        // its own empty list.
        Member clone = new Member(getId(), getNumber(), getName(), dimension, seq, disable, source, datasetId, datatype);
        clone.parent = parent;
        clone.longNumber = longNumber;
        clone.globalSeq = globalSeq;
        return clone;
    }

    /**
     * Judged on the current list, so a cloneNoChild copy is always a leaf.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    public String getLongNumber() {
        return longNumber;
    }

    public Integer getSeq() {
        return seq;
    }

    public int getGlobalSeq() {
        return globalSeq;
    }

    /**
     * The dataset that an Account member belongs to.
     */
    public Long getDatasetId() {
        return datasetId;
    }

    /**
     * The data type of a Metric member (a MetricDataTypeEnum index).
     */
    public String getDatatype() {
        return datatype;
    }
}
