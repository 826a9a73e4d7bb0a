package kd.epm.eb.common.taskflow.graph;

import java.io.Serializable;

/**
 * A line of a task flow, from the node numbered sourceNodeNum to the node numbered targetNodeNum.
 */
public class TaskFlowLine implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given and never changed. Nothing checks that the node numbers exist, differ or are
     * non-null.
     */
    private final String number;
    private final String sourceNodeNum;
    private final String targetNodeNum;

    /**
     * The line runs one way, from source to target. Swapping the two arguments reverses it.
     */
    public TaskFlowLine(String number, String sourceNodeNum, String targetNodeNum) {
        this.number = number;
        this.sourceNodeNum = sourceNodeNum;
        this.targetNodeNum = targetNodeNum;
    }

    public String getNumber() {
        return number;
    }

    public String getSourceNodeNum() {
        return sourceNodeNum;
    }

    public String getTargetNodeNum() {
        return targetNodeNum;
    }
}
