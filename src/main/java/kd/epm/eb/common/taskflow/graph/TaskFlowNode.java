package kd.epm.eb.common.taskflow.graph;

import java.io.Serializable;

/**
 * A node of a task flow, known by its number.
 */
public class TaskFlowNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String number;

    /**
     * The number is stored as given and never changes.
     */
    public TaskFlowNode(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
