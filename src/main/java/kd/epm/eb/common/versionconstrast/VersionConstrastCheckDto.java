package kd.epm.eb.common.versionconstrast;

/**
 * Row and column configuration of a version comparison check.
 */
public class VersionConstrastCheckDto {
}
