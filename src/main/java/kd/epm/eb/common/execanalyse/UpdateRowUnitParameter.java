/*
 * Holds the inputs for changing the display unit of execution-scheme rows in operating analysis: a
 * model cache helper, the analysis results, the query parameters, the column and row-key lists,
 * and the numeric display settings. The class has no logic of its own. Callers fill it through the
 * setters and read it back through the getters. Each collection getter returns the stored object
 * itself, so changes a reader makes to a list or map are seen by every later reader.
 */
package kd.epm.eb.common.execanalyse;

import java.util.List;
import java.util.Map;

import kd.epm.eb.common.cache.IModelCacheHelper;

/**
 * 经营分析执行方案单位变更所需参数
 *
 */
public class UpdateRowUnitParameter {

    /**
     * 报表缓存辅助工具
     */
    private IModelCacheHelper modelCacheHelper;

    /**
     * 需要插入执行方案分录的 rowKey
     */
    private List<String> insertEntryKeys;

    /*
     * 分析结果  key: org#period#key  value
     */
    private Map<String, Object[]> analyseDataMap;

    /**
     * 查询参数
     */
    private Map<String, List<String>> queryParam;

    /**
     * 需要处理的枚举列
     */
    private List<String> colKeyList;

    /**
     * 需要按单位舍入处理的金额列
     */
    private Map<String, String> colKeys;

    /**
     * 行key 组成
     */
    private List<String> rowControlKeys;

    /**
     * 单位
     */
    private int unit;

    /**
     * 多项科目折叠明细计算中的保留小数位数
     */
    private int metricScale;

    /**
     * 是否显示序号
     */
    private boolean showSqe;

    /**
     * 方案列设置，key: settingId
     */
    private Map<Long, SchemeColSetting> colSettingMap;

    /**
     * Maps a string key to an integer display setting. It stays null until setMetricDisplay is
     * called, because no default map is created.
     */
    private Map<String, Integer> metricDisplay;

    /**
     * Boxed Long, so it stays null when no main model id is set, unlike the int fields unit and
     * metricScale, which default to 0.
     */
    private Long dataSetId;//主模型

    /**
     * Returns the helper as stored; this class neither creates nor checks it.
     */
    public IModelCacheHelper getModelCacheHelper() {
        return modelCacheHelper;
    }

    public void setModelCacheHelper(IModelCacheHelper modelCacheHelper) {
        this.modelCacheHelper = modelCacheHelper;
    }

    public List<String> getInsertEntryKeys() {
        return insertEntryKeys;
    }

    public void setInsertEntryKeys(List<String> insertEntryKeys) {
        this.insertEntryKeys = insertEntryKeys;
    }

    public Map<String, Object[]> getAnalyseDataMap() {
        return analyseDataMap;
    }

    public void setAnalyseDataMap(Map<String, Object[]> analyseDataMap) {
        this.analyseDataMap = analyseDataMap;
    }

    public Map<String, List<String>> getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(Map<String, List<String>> queryParam) {
        this.queryParam = queryParam;
    }

    public Map<String, String> getColKeys() {
        return colKeys;
    }

    public void setColKeys(Map<String, String> colKeys) {
        this.colKeys = colKeys;
    }

    /**
     * The unit is a plain int, so a parameter that is never set reads as 0 rather than null.
     */
    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public Map<Long, SchemeColSetting> getColSettingMap() {
        return colSettingMap;
    }

    public void setColSettingMap(Map<Long, SchemeColSetting> colSettingMap) {
        this.colSettingMap = colSettingMap;
    }

    public Map<String, Integer> getMetricDisplay() {
        return metricDisplay;
    }

    public void setMetricDisplay(Map<String, Integer> metricDisplay) {
        this.metricDisplay = metricDisplay;
    }

    public List<String> getColKeyList() {
        return colKeyList;
    }

    public void setColKeyList(List<String> colKeyList) {
        this.colKeyList = colKeyList;
    }

    public List<String> getRowControlKeys() {
        return rowControlKeys;
    }

    public void setRowControlKeys(List<String> rowControlKeys) {
        this.rowControlKeys = rowControlKeys;
    }

    public Long getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(Long dataSetId) {
        this.dataSetId = dataSetId;
    }

    /**
     * Defaults to 0 when never set, which means no decimal places are kept.
     */
    public int getMetricScale() {
        return metricScale;
    }

    public void setMetricScale(int metricScale) {
        this.metricScale = metricScale;
    }

    /**
     * Defaults to false, so sequence numbers are off unless setShowSqe(true) is called.
     */
    public boolean isShowSqe() {
        return showSqe;
    }

    public void setShowSqe(boolean showSqe) {
        this.showSqe = showSqe;
    }
}
