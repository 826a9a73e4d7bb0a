/*
 * Mutable bean carrying a task pack id, an entity id and a tempId between callers; it has no
 * logic, and every field is a boxed Long that stays null until set.
 */
package kd.epm.eb.common.taskflow;

public class ExecutorGroupDto {
    private Long taskPackId;
    private Long entityId;
    private Long tempId;

    public Long getTaskPackId() {
        return taskPackId;
    }

    public void setTaskPackId(Long taskPackId) {
        this.taskPackId = taskPackId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getTempId() {
        return tempId;
    }

    public void setTempId(Long tempId) {
        this.tempId = tempId;
    }
}
