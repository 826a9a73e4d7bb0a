/*
 * Carries what one execution-analysis export needs: the query, scheme, period range and display
 * settings, plus working state filled during the export, such as column mappings, row counters,
 * tip messages, progress, the stop flag and collected rows. toMapValues and the map constructor
 * convert it to and from a flat map. Only the query parameter, scheme dimension, scheme name, show
 * type, unit, metric scale, period range, selection-export flag and data, and the total flag
 * travel that way, so every other field comes back at its default. The main dimension key is
 * filled lazily from the query's first row dimension.
 */
package kd.epm.eb.common.execanalyse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.epm.eb.common.analysereport.constants.UnitEnum;
import kd.epm.eb.common.applybill.MemberShowType;
import kd.epm.eb.common.utils.convert.Convert;

/**
 * 执行分析导出所需参数。1）执行分析查询参数。2）方案名。3）具体表格排列赋值的行、列（一些特殊列）。4）总行数、进度记录
 *
 */
public class AnalyseExportParameter {
    /**
     * getMainDimKey reads the first row dimension key from these query settings, and toMapValues
     * starts from the map that the query parameter builds.
     */
    private AnalyseQueryParameter queryParameter;
    private String schemeName;
    private SchemeDimension schemeDimension;
    private Map<String, String> periodRange;
    // 以行维度成员作为主遍历对象
    private String mainDimKey;
    // 展开的明细成员
    private Map<String, List<String>> detailMemberMap = new HashMap<>(16);
    // 成员显示方式
    private MemberShowType showType;
    private UnitEnum unitEnum;
    /**
     * Defaults to 2 only when rebuilt from a map that lacks this key; the first constructor takes
     * it as given.
     */
    private int metricScale;
    // 行、列赋值下标记录
    private Map<String, Integer> dataColMapping = new HashMap<>(16);
    // 第一行的成员的合并数
    private Map<String, Integer> firstRowMemberSum = new HashMap<>(16);
    /**
     * The two row counters start at different values, 5 and 0; increaseRowIndex and
     * increaseExportRowIndex each add one.
     */
    private int rowIndex = 5;
    private int exportRowIndex = 0;
    private List<String> toReplaceQueryMembers;
    private Map<String, List<String>> firstRowMemberMap = new HashMap<>(16);
    // 是否超限
    private boolean isOverLimit = false;
    // 提示消息
    private List<String> tipMessages = new ArrayList<>(16);
    /**
     * maxExportRow defaults to 500000 and maxWindowRow to 1000; both can be overridden through
     * their setters.
     */
    private int maxExportRow = 500000;
    private int exportTaskPercent = 0;
    // 总的查询行数
    private int allRowCount = 0;
    private boolean isStop = false;
    private int maxWindowRow = 1000;
    private boolean isSelExport = false;
    private List<Object[]> selExportData = new ArrayList<>(10);
    private boolean showTotal = false;
    /**
     * These two lists are final and have no setters, so callers add to and read the same live
     * lists through the getters.
     */
    private final List<ExportRow> exportRows = new ArrayList<>(16);
    private final List<Integer> enableRowIndex = new ArrayList<>(16);

    /**
     * Sets the query and display values only; all working state keeps the defaults declared above.
     */
    public AnalyseExportParameter(AnalyseQueryParameter queryParameter, SchemeDimension schemeDimension,
                                  Map<String, String> periodRange, MemberShowType showType, UnitEnum unitEnum, int metricScale, String schemeName) {
        this.queryParameter = queryParameter;
        this.schemeDimension = schemeDimension;
        this.periodRange = periodRange;
        this.showType = showType;
        this.unitEnum = unitEnum;
        this.metricScale = metricScale;
        this.schemeName = schemeName;
    }

    /**
     * Rebuilds an instance from a map written by toMapValues. The keys schemeDimension,
     * schemeName, showType, periodRange and selExportData must be present, because toString is
     * called on each value.
     */
    public AnalyseExportParameter(Map<String, Object> mapValues) {
        queryParameter = new AnalyseQueryParameter(mapValues);
        schemeDimension = (SchemeDimension) SerializationUtils.deSerializeFromBase64(mapValues.get("schemeDimension").toString());
        schemeName = mapValues.get("schemeName").toString();
        showType = MemberShowType.getEnumByValue(mapValues.get("showType").toString());
        // A missing unit reads as 0 and a missing metric scale as 2. Present values are cast
        // straight to int, so they must be Integer objects.
        unitEnum = UnitEnum.getUnitEnumByUnit((int) (mapValues.get("unitEnum") != null ? mapValues.get("unitEnum") : 0));
        metricScale = (int) (mapValues.get("metricScale") != null ? mapValues.get("metricScale") : 2);
        // periodRange is read from JSON, while schemeDimension and selExportData are Base64
        // strings of serialized objects, mirroring toMapValues.
        periodRange = SerializationUtils.fromJsonString(mapValues.get("periodRange").toString(), HashMap.class);
        isSelExport = Convert.toBool(mapValues.get("isSelExport"), false);
        selExportData = (List<Object[]>) SerializationUtils.deSerializeFromBase64(mapValues.get("selExportData").toString());
        // The total flag is stored under needShowTotal rather than showTotal; when the key is
        // missing it becomes false.
        showTotal = Convert.toBool(mapValues.get("needShowTotal"), false);
    }

    public Map<String, Object> toMapValues() {
        // These fields are added to the query parameter's own map, so a key that also appears in
        // that map would be overwritten here.
        Map<String, Object> mapValues = queryParameter.toMapValues();
        mapValues.put("schemeDimension", SerializationUtils.serializeToBase64(schemeDimension));
        mapValues.put("schemeName", schemeName);
        mapValues.put("showType", showType.getValue());
        mapValues.put("unitEnum", unitEnum.getUnit());
        mapValues.put("metricScale", metricScale);
        mapValues.put("periodRange",SerializationUtils.toJsonString(periodRange));
        mapValues.put("isSelExport",isSelExport);
        mapValues.put("selExportData",SerializationUtils.serializeToBase64(selExportData));
        mapValues.put("needShowTotal",showTotal);
        return mapValues;
    }

    public AnalyseQueryParameter getQueryParameter() {
        return queryParameter;
    }

    public void setQueryParameter(AnalyseQueryParameter queryParameter) {
        this.queryParameter = queryParameter;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public SchemeDimension getSchemeDimension() {
        return schemeDimension;
    }

    public void setSchemeDimension(SchemeDimension schemeDimension) {
        this.schemeDimension = schemeDimension;
    }

    public Map<String, String> getPeriodRange() {
        return periodRange;
    }

    public void setPeriodRange(Map<String, String> periodRange) {
        this.periodRange = periodRange;
    }

    public String getMainDimKey() {
        // Computed once from the query's first row dimension key and then cached. It needs at
        // least one row dimension key unless setMainDimKey was called first.
        if (this.mainDimKey == null) {
            this.mainDimKey = (String) this.queryParameter.getRowDimKeys().get(0);
        }
        return mainDimKey;
    }

    public void setMainDimKey(String mainDimKey) {
        this.mainDimKey = mainDimKey;
    }

    public Map<String, List<String>> getDetailMemberMap() {
        return detailMemberMap;
    }

    public void setDetailMemberMap(Map<String, List<String>> detailMemberMap) {
        this.detailMemberMap = detailMemberMap;
    }

    public MemberShowType getShowType() {
        return showType;
    }

    public void setShowType(MemberShowType showType) {
        this.showType = showType;
    }

    public Map<String, Integer> getDataColMapping() {
        return dataColMapping;
    }

    public void setDataColMapping(Map<String, Integer> dataColMapping) {
        this.dataColMapping = dataColMapping;
    }

    public Map<String, Integer> getFirstRowMemberSum() {
        return firstRowMemberSum;
    }

    public void setFirstRowMemberSum(Map<String, Integer> firstRowMemberSum) {
        this.firstRowMemberSum = firstRowMemberSum;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void increaseRowIndex() {
        // Pre-increments and then assigns the same value, so the index grows by exactly one per
        // call.
        this.rowIndex = ++rowIndex;
    }

    public void increaseExportRowIndex() {
        this.exportRowIndex = ++exportRowIndex;
    }

    public int getExportRowIndex() {
        return exportRowIndex;
    }

    public void setExportRowIndex(int exportRowIndex) {
        this.exportRowIndex = exportRowIndex;
    }

    public List<String> getToReplaceQueryMembers() {
        return toReplaceQueryMembers;
    }

    public void setToReplaceQueryMembers(List<String> toReplaceQueryMembers) {
        this.toReplaceQueryMembers = toReplaceQueryMembers;
    }

    public Map<String, List<String>> getFirstRowMemberMap() {
        return firstRowMemberMap;
    }

    public void setFirstRowMemberMap(Map<String, List<String>> firstRowMemberMap) {
        this.firstRowMemberMap = firstRowMemberMap;
    }

    public boolean isOverLimit() {
        return isOverLimit;
    }

    public void setOverLimit(boolean overLimit) {
        isOverLimit = overLimit;
    }

    public List<String> getTipMessages() {
        return tipMessages;
    }

    /**
     * Replacing the list sends later addTipMessage calls to the new list.
     */
    public void setTipMessages(List<String> tipMessages) {
        this.tipMessages = tipMessages;
    }

    public void addTipMessage(String tipMessage) {
        tipMessages.add(tipMessage);
    }

    public int getMaxExportRow() {
        return maxExportRow;
    }

    public void setMaxExportRow(int maxExportRow) {
        this.maxExportRow = maxExportRow;
    }

    public int getExportTaskPercent() {
        return exportTaskPercent;
    }

    public void setExportTaskPercent(int exportTaskPercent) {
        this.exportTaskPercent = exportTaskPercent;
    }

    public int getAllRowCount() {
        return allRowCount;
    }

    public void setAllRowCount(int allRowCount) {
        this.allRowCount = allRowCount;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public int getMaxWindowRow() {
        return maxWindowRow;
    }

    public void setMaxWindowRow(int maxWindowRow) {
        this.maxWindowRow = maxWindowRow;
    }

    public boolean isSelExport() {
        return isSelExport;
    }

    public void setSelExport(boolean selExport) {
        isSelExport = selExport;
    }

    public List<Object[]> getSelExportData() {
        return selExportData;
    }

    public void setSelExportData(List<Object[]> selExportData) {
        this.selExportData = selExportData;
    }

    public boolean isShowTotal() {
        return showTotal;
    }

    public void setShowTotal(boolean showTotal) {
        this.showTotal = showTotal;
    }

    public List<ExportRow> getExportRows() {
        return exportRows;
    }

    /**
     * Appends to the final exportRows list, which is read back through getExportRows.
     */
    public void addExportRow(ExportRow row) {
        exportRows.add(row);
    }

    /**
     * Returned live; since there is no setter, callers record indexes by adding to this list.
     */
    public List<Integer> getEnableRowIndex() {
        return enableRowIndex;
    }

    public UnitEnum getUnitEnum() {
        return unitEnum;
    }

    public void setUnitEnum(UnitEnum unitEnum) {
        this.unitEnum = unitEnum;
    }

    public int getMetricScale() {
        return metricScale;
    }

    public void setMetricScale(int metricScale) {
        this.metricScale = metricScale;
    }

}
