/*
 * Collects node ids from a tree into caller-supplied collections. One method walks a node and all
 * its descendants, pre-order. The others walk upward to every ancestor, either through TreeNode
 * parent ids resolved from the root or by following a child-to-parent id map. Ancestors are added
 * nearest first.
 */
package kd.epm.eb.common.utils.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.epm.eb.common.utils.StringUtils;

public class TreeNodeUtils {

    //获取节点及其所有子孙节点的id
    public static void getChildrenNodeIds(TreeNode node, Collection<String> nodeIds) {
        if (node == null || nodeIds == null)
            return;
        // The node is added before its children, so the root of the subtree comes first.
        nodeIds.add(node.getId());
        if (node.getChildren() == null)
            return;
        for (TreeNode n : node.getChildren())
            getChildrenNodeIds(n, nodeIds);
    }

    public static void getParentIds(String id, TreeNode treeRoot, Collection<String> parentIds) {
        if (id == null || treeRoot == null)
            return;
        TreeNode treeNode = treeRoot.getTreeNode(id);
        // If the id lookup yields null, the private overload's null check ends the walk with
        // nothing added.
        getParentIds(treeNode, treeRoot, parentIds);
    }

    private static void getParentIds(TreeNode treeNode, TreeNode treeRoot, Collection<String> parentIds) {
        if (treeNode == null || treeRoot == null)
            return;
        TreeNode parentNode = treeRoot.getTreeNode(treeNode.getParentid());
        // The walk stops at the top node, whose parent id resolves to no node in this tree.
        if (parentNode == null)
            return;
        parentIds.add(parentNode.getId());
        getParentIds(parentNode, treeRoot, parentIds);
    }

    public static List<String> getParentIds(String id, Map<String, String> parentTrees) {
        if (StringUtils.isEmpty(id)) {
            return Collections.emptyList();
        }

        List<String> parentIds = new ArrayList<>();
        getParentIds(id, parentIds,parentTrees);
        return parentIds;
    }

    public static void getParentIds(String id, List<String> parentIds,Map<String, String> parentTrees) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        // For example, with the map {c→b, b→a} and id c, the list becomes [b, a]. It stops because
        // a has no entry.
        String parentid = parentTrees.get(id);
        if (StringUtils.isNotEmpty(parentid)) {
            parentIds.add(parentid);
            getParentIds(parentid, parentIds,parentTrees);
        }
    }
}
