package kd.epm.eb.common.examine.enums;

/**
 * Outcome of an examine (rule) check: not examined, passed, or not passed.
 */
public enum ExamineCheckResultEnum {
    /**
     * Adding a constant before these shifts their ordinals, so add new results at the end.
     */
    NoExamine,
    Pass,
    NoPass
}
