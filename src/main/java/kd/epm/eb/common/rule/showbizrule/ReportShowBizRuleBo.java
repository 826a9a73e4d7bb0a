/*
 * Holds one display-page formula rule: its id, number and name, the left member it computes, the
 * right-hand operand members, the formula text with its parsed functions, and the dataset, view
 * and analysis context used to query and trace its data. It is a plain serializable bean with no
 * logic beyond getters and setters, so callers fill it in and read it back in any order. The two
 * function-value maps start as empty HashMaps, while every other reference field starts null until
 * set.
 */
package kd.epm.eb.common.rule.showbizrule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.olapdao.AnalysisContext;
import kd.epm.eb.common.rule.ruleFunction.RuleFunction;

/**
 * 这是页面展现公式规则的BO对象
 */
public class ReportShowBizRuleBo implements Serializable {

    /**
     * Fixed so serialized instances stay compatible across builds; changing it makes instances
     * written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6203848831280216717L;
    private Long id;
    private String number;
    private String name;
    /**
     * Left-side target of the formula, whose member BO carries the dimension-to-member mappings.
     */
    private ReportShowBizRuleMemberBo leftMember;
    /**
     * Operand members on the right side; stored as given by the setter, with no copy.
     */
    private List<ReportShowBizRuleMemberBo> rightMembers;

    /**
     * Another rule of this same type, so rules can be linked into a chain through this field.
     */
    private ReportShowBizRuleBo beforeReportShowBizRuleBo;

    private String formulaString;
    private List<RuleFunction> function;

    /**
     * 左侧参与计算的维度编码
     */
    private String mainDimensionNum;

    private String beforeRightMemberKey;

    private Long busModelByDataSet;

    /**
     * 左侧树形的所有维度与成员的对应关系
     * 用于确定联查参数中的维度以及维度成员
     */
    private Map<String, Set<String>> leftMemberCollect;

    /**
     * 左侧维度member要查询的数据集ID
     */
    private Long leftDataSetId;

    /**
     * 上下文视图维度信息
     */
    private Map<String, Long> viewMap;

    /**
     * Because the class is Serializable, a non-null context stored here must itself be
     * serializable, or serializing this BO throws NotSerializableException; the same holds for the
     * RuleFunction list and both maps.
     */
    private AnalysisContext analysisContext;

    /**
     * Starts as an empty map, so getFuncValueMap returns a non-null map unless a caller passes
     * null to the setter.
     */
    private Map<String, String> funcValueMap = new HashMap<>(16);

    /**
     * Two-level lookup: a string key leads to a map from an integer to a string value; it also
     * starts non-null.
     */
    private Map<String, Map<Integer, String>> showInPageFuncValueMap = new HashMap<>(16);

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ReportShowBizRuleMemberBo getLeftMember() {
        return leftMember;
    }

    public void setLeftMember(ReportShowBizRuleMemberBo leftMember) {
        this.leftMember = leftMember;
    }

    public List<ReportShowBizRuleMemberBo> getRightMembers() {
        return rightMembers;
    }

    public void setRightMembers(List<ReportShowBizRuleMemberBo> rightMembers) {
        this.rightMembers = rightMembers;
    }

    public ReportShowBizRuleBo getBeforeReportShowBizRuleBo() {
        return beforeReportShowBizRuleBo;
    }

    public void setBeforeReportShowBizRuleBo(final ReportShowBizRuleBo beforeReportShowBizRuleBo) {
        this.beforeReportShowBizRuleBo = beforeReportShowBizRuleBo;
    }

    public void setFormulaString(final String formulaString) {
        this.formulaString = formulaString;
    }

    public String getFormulaString() {
        return this.formulaString;
    }

    public void setFunction(final List<RuleFunction> function) {
        this.function = function;
    }

    public List<RuleFunction> getFunction() {
        return this.function;
    }


    public void setMainDimensionNum(final String mainDimensionNum) {
        this.mainDimensionNum = mainDimensionNum;
    }

    public String getMainDimensionNum() {
        return this.mainDimensionNum;
    }

    public void setBeforeRightMemberKey(final String beforeRightMemberKey) {
        this.beforeRightMemberKey = beforeRightMemberKey;
    }

    public String getBeforeRightMemberKey() {
        return this.beforeRightMemberKey;
    }

    public Long getBusModelByDataSet() {
        return busModelByDataSet;
    }

    public void setBusModelByDataSet(final Long busModelByDataSet) {
        this.busModelByDataSet = busModelByDataSet;
    }

    /**
     * Returns the stored map itself, so changes a caller makes through it are seen by every later
     * reader of this BO.
     */
    public Map<String, Set<String>> getLeftMemberCollect() {
        return leftMemberCollect;
    }

    public void setLeftMemberCollect(final Map<String, Set<String>> leftMemberCollect) {
        this.leftMemberCollect = leftMemberCollect;
    }

    public Long getLeftDataSetId() {
        return leftDataSetId;
    }

    public void setLeftDataSetId(final Long leftDataSetId) {
        this.leftDataSetId = leftDataSetId;
    }

    public Map<String, Long> getViewMap() {
        return viewMap;
    }

    public void setViewMap(final Map<String, Long> viewMap) {
        this.viewMap = viewMap;
    }

    public AnalysisContext getAnalysisContext() {
        return this.analysisContext;
    }

    public void setAnalysisContext(final AnalysisContext analysisContext) {
        this.analysisContext = analysisContext;
    }

    public Map<String, String> getFuncValueMap() {
        return funcValueMap;
    }

    /**
     * Replaces the map wholesale; passing null here makes the getter return null instead of an
     * empty map.
     */
    public void setFuncValueMap(final Map<String, String> funcValueMap) {
        this.funcValueMap = funcValueMap;
    }

    public Map<String, Map<Integer, String>> getShowInPageFuncValueMap() {
        return showInPageFuncValueMap;
    }

    public void setShowInPageFuncValueMap(final Map<String, Map<Integer, String>> showInPageFuncValueMap) {
        this.showInPageFuncValueMap = showInPageFuncValueMap;
    }
}
