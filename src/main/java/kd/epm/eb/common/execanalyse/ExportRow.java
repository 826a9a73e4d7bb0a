package kd.epm.eb.common.execanalyse;

/**
 * One row written by an execution analysis export.
 */
public class ExportRow {
}
