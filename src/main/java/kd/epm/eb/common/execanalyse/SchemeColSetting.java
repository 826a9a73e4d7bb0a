package kd.epm.eb.common.execanalyse;

/**
 * Column setting of an execution analysis scheme, keyed by its setting id.
 */
public class SchemeColSetting {
}
