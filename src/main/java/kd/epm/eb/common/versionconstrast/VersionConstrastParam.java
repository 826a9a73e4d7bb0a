/*
 * Holds the inputs for one version comparison run: the model, process and task-process ids and
 * process type, the check range, row/column check settings, floating-row data, unit settings,
 * default dimension members, the current entity, the period and view-group views. Callers fill it
 * through setters and readers pull values back through getters. The only derived value is the
 * dataset id, which is read through the check range. Reference fields start as null and the
 * boolean starts false. Every reader must handle the case where a field was never set.
 */
package kd.epm.eb.common.versionconstrast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.ebcommon.common.Pair;
import kd.epm.eb.common.enums.DataUnitEnum;
import kd.epm.eb.common.examine.request.ReportCheckRange;

public class  VersionConstrastParam {

    private Long modelId = null;
    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }
    public Long getModelId() {
        return modelId;
    }
    private Long processId = null;
    public Long getProcessId() {
        return processId;
    }
    public void setProcessId(Long processId) {
        this.processId = processId;
    }
    private Long taskProcessId = null;
    public Long getTaskProcessId() {
        return taskProcessId;
    }
    public void setTaskProcessId(Long taskProcessId) {
        this.taskProcessId = taskProcessId;
    }
    private String processType = null;
    public String getProcessType() {
        return processType;
    }
    public void setProcessType(String processType) {
        this.processType = processType;
    }
    
    
    /**
     * Stored through setCheckRange, whose name differs from the getter's. Code that looks for a
     * setter matching getReportCheckRange will not find one.
     */
    private ReportCheckRange reportCheckRange = null;
    public void setCheckRange(ReportCheckRange reportCheckRange) {
        this.reportCheckRange = reportCheckRange;
    }
    public ReportCheckRange getReportCheckRange() {
        return reportCheckRange;
    }

    /**
     * Falls back to 0L when no check range is set; otherwise it returns whatever dataset id the
     * range holds. For example, if setCheckRange was never called, the result is 0 rather than
     * null.
     */
    public Long getDataSetId() {
        return getReportCheckRange() == null ? Long.valueOf(0L) : getReportCheckRange().getDatasetId();
    }
    

    /**
     * This flag is kept apart from floatRow: setting one never updates the other, so callers must
     * keep the two consistent themselves.
     */
    private boolean hasFloat = false;
    public void setHasFloat(boolean hasFloat) {
        this.hasFloat = hasFloat;
    }
    public boolean isHasFloat() {
        return hasFloat;
    }

    // 检查行列配置
    private VersionConstrastCheckDto rowCol = null;
    
    public VersionConstrastCheckDto getRowCol() {
        return rowCol;
    }
    public void setRowCol(VersionConstrastCheckDto rowCol) {
        this.rowCol = rowCol;
    }
    
    // 浮动行
    private Set<String> floatRow = null;

    /**
     * Returns null until setFloatRow is called, not an empty set.
     */
    public Set<String> getFloatRow() {
        return floatRow;
    }
    public void setFloatRow(Set<String> floatRow) {
        this.floatRow = floatRow;
    }
    
    // 单位
    private String unit = String.valueOf(DataUnitEnum.YUAN.getIndex());
    /**
     * Defaults to YUAN's index as a string, so it is non-null unless a caller explicitly sets
     * null.
     */
    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit =unit;
    }
    // 单位设置
    private Map<String, Pair<Boolean, BigDecimal>> unitSetting = null;
    /**
     * Maps a string key to a boolean and amount pair. It is null until set, so lookups need a null
     * guard.
     */
    public Map<String, Pair<Boolean, BigDecimal>> getUnitSetting() {
        return unitSetting;
    }
    public void setUnitSetting(Map<String, Pair<Boolean, BigDecimal>> unitSetting) {
        this.unitSetting = unitSetting;
    }

    private Map<String, Long> defaultDimMember = null;

    /**
     * The map is returned and stored as the same reference, so changes made by the caller show
     * through here.
     */
    public Map<String, Long> getDefaultDimMember() {
        return defaultDimMember;
    }
    public void setDefaultDimMember(Map<String, Long> defaultDimMember) {
        this.defaultDimMember = defaultDimMember;
    }
    
    private String currentEntityNumber = null;
    public void setCurrentEntityNumber(String currentEntityNumber) {
        this.currentEntityNumber = currentEntityNumber;
    }
    public String getCurrentEntityNumber() {
        return currentEntityNumber;
    }
    
    private String currentEntityLongNumber = null;
    public void setCurrentEntityLongNumber(String currentEntityLongNumber) {
        this.currentEntityLongNumber = currentEntityLongNumber;
    }
    public String getCurrentEntityLongNumber() {
        return currentEntityLongNumber;
    }
    
    private String currentEntityViewId = null;
    public String getCurrentEntityViewId() {
        return currentEntityViewId;
    }
    public void setCurrentEntityViewId(String currentEntityViewId) {
        this.currentEntityViewId = currentEntityViewId;
    }
    private String periodId = null;
    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }
    public String getPeriodId() {
        return this.periodId;
    }
    
    /**
     * 视图与视图组之间的关系
     */
    Map<String, List<Long>> viewGroupViewsMap = null;
    /**
     * 视图与视图组之间的关系
     */
    public Map<String, List<Long>> getViewGroupViewsMap(){
        return viewGroupViewsMap;
    }
    /**
     * The field has package access, so code in this package can read or replace it without going
     * through these accessors.
     */
    public void setViewGroupViewsMap(Map<String, List<Long>> viewGroupViewsMap) {
        this.viewGroupViewsMap = viewGroupViewsMap;
    }
}
