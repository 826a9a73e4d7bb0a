package kd.epm.eb.common.enums.task;

/**
 * How a task watches its pre-tasks: BY_ORG counts only the task processes of the submitting
 * organization.
 */
public enum PreTaskMonitorLogic {
    BY_ORG
}
