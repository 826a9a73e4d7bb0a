package kd.epm.eb.common.lazytree.datalock;

import java.util.List;

import kd.epm.eb.common.lazytree.ITreeNode;

/**
 * An entity of the lock page's lazy tree with its lock flag per period. Null flags mean the entity
 * has no lock data of its own; null children a leaf, an empty list children still to be loaded.
 */
public class EntityTree implements ITreeNode {

    private final Long id;
    private final String name;
    private final String number;
    private final EntityTree parent;
    /**
     * Not final: set when the page loads this node's level. Null and an empty list mean different
     * things here.
     */
    private List<ITreeNode> children;
    /**
     * Check for null before reading; null means the entity has no lock data of its own.
     */
    private final List<PeriodEnable> periodEnables;

    public EntityTree(Long id, String name, String number, EntityTree parent, List<ITreeNode> children, List<PeriodEnable> periodEnables) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.parent = parent;
        this.children = children;
        this.periodEnables = periodEnables;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public List<ITreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<ITreeNode> children) {
        this.children = children;
    }

    public List<PeriodEnable> getPeriodEnables() {
        return periodEnables;
    }
}
