package kd.epm.eb.common.constant;

/**
 * Shared by the classes that take part in executing budget tasks.
 */
public interface BgTaskExecuteConstant {
}
