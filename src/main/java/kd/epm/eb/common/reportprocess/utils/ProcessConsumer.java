/*
 * Receives one report-progress match from ReportProcessUtil.queryProcess, one call per row.
 */
package kd.epm.eb.common.reportprocess.utils;

public interface ProcessConsumer {
    abstract void accept(Long tempId,Long entityId,Long dataTypeId,Long periodId,Long versionId,Long processId);
}
