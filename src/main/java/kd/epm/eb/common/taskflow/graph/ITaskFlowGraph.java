/*
 * Graph view over two maps supplied by the implementation, with nodes and lines each keyed by
 * their number. Default methods provide lookup, edge queries and edits on top of them. Lines refer
 * to nodes only through source and target node numbers, so each edge query scans every line.
 */
package kd.epm.eb.common.taskflow.graph;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.epm.eb.common.utils.StringUtils;

public interface ITaskFlowGraph {
    // 查找入线
    default List<TaskFlowLine> getNodePreRelLine(String nodeNumber){
        return getLineMap().values().stream().filter(e->
                StringUtils.equals(e.getTargetNodeNum(), nodeNumber)
        ).collect(Collectors.toList());
    }

    // 获取节点的出线
    default List<TaskFlowLine> getNextLineByNode(String nodeNumber){
        return getLineMap().values().stream().filter(e->
                StringUtils.equals(e.getSourceNodeNum(), nodeNumber)
        ).collect(Collectors.toList());
    }

    // 根据node编码获取node
    default TaskFlowNode getNode(String number){
        return getNodeMap().get(number);
    }

    // 根据line编码获取line
    default TaskFlowLine getLine(String number){
        return getLineMap().get(number);
    }

    // 开始节点
    default TaskFlowNode getStartNode(){
        // The start node is the one whose number is literally "start"; the result is null when
        // there is none.
        return getNodeMap().values().stream().filter(e -> "start".equals(e.getNumber()))
                .findFirst().orElse(null);
    }

    // 结束节点
    default TaskFlowNode getEndNode(){
        return getNodeMap().values().stream().filter(e -> "end".equals(e.getNumber()))
                .findFirst().orElse(null);
    }

    // 新增Node
    default void addNode(TaskFlowNode node){
        getNodeMap().put(node.getNumber(),node);
    }

    // 新增Line
    default void addLine(TaskFlowLine line){
        getLineMap().put(line.getNumber(),line);
    }

    // 删除Node
    default void removeNode(String number){
        // Only the node entry is removed; lines naming it as source or target stay in the line
        // map.
        getNodeMap().remove(number);
    }

    // 删除Line
    default void removeLine(String number){
        getLineMap().remove(number);
    }

    /**
     * Must be mutable, because the add and remove defaults change these maps in place.
     */
    Map<String, TaskFlowNode> getNodeMap();
    Map<String, TaskFlowLine> getLineMap();
}
