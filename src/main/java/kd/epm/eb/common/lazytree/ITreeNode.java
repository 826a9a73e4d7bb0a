package kd.epm.eb.common.lazytree;

/**
 * A node of a tree that the page loads a level or a page at a time.
 */
public interface ITreeNode {
}
