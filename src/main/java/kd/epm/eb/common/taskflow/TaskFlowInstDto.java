/*
 * Serializable bean holding a flow instance id, a flow graph id and a node key, with plain getters
 * and setters.
 */
package kd.epm.eb.common.taskflow;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and any change to
 * the fields alters it.
 */
public class TaskFlowInstDto implements Serializable {
    private Long flowInstanceId;
    private Long flowGraphId;
    private String nodeKey;

    public Long getFlowInstanceId() {
        return flowInstanceId;
    }

    public void setFlowInstanceId(Long flowInstanceId) {
        this.flowInstanceId = flowInstanceId;
    }

    public Long getFlowGraphId() {
        return flowGraphId;
    }

    public void setFlowGraphId(Long flowGraphId) {
        this.flowGraphId = flowGraphId;
    }

    public String getNodeKey() {
        return nodeKey;
    }

    public void setNodeKey(String nodeKey) {
        this.nodeKey = nodeKey;
    }
}
