/*
 * Collects the inputs for resolving report variables: the ids of each variable kind, the model
 * ids, the page dimension members, the members set for specific variables, and a field path. Each
 * collection getter creates an empty container when the field is null, so it never returns null.
 * Callers add to the returned container directly. copy gives a copy whose containers are separate
 * from this one.
 */
package kd.epm.eb.common.analysereport.pojo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VarParams {

    /**
     * These id sets match the variable kinds: member groups, conditions, parameters, functions and
     * report sections.
     */
    private Set<Long> dimMemberGroupIds;
    private Set<Long> conditionIds;
    private Set<Long> paramIds;
    private Set<Long> functionIds;
    private Set<Long> rptSectionIds;
    private Long modelId;

    private Long bizModelId;

    /**
     * 页面维值
     */
    private Map<String, MemberView> pageDimMembers;

    /**
     * 变量指定成员
     */
    private Map<String, MemberView> memberVarInfoMap;

    /**
     * word中的字段路径
     */
    private String wordFieldUrl;

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(Long bizModelId) {
        this.bizModelId = bizModelId;
    }

    /**
     * Returns the stored set itself, not a copy, so items a caller adds stay in this object. The
     * other collection getters work the same way.
     */
    public Set<Long> getDimMemberGroupIds() {
        if (dimMemberGroupIds == null) {
            dimMemberGroupIds = new HashSet<>(16);
        }
        return dimMemberGroupIds;
    }

    public Map<String, MemberView> getMemberVarInfoMap() {
        if (memberVarInfoMap == null) {
            memberVarInfoMap = new HashMap<>(16);
        }
        return memberVarInfoMap;
    }

    /**
     * Passing null is allowed; the next call to the getter replaces it with an empty map.
     */
    public void setMemberVarInfoMap(Map<String, MemberView> memberVarInfoMap) {
        this.memberVarInfoMap = memberVarInfoMap;
    }

    public void setDimMemberGroupIds(Set<Long> dimMemberGroupIds) {
        this.dimMemberGroupIds = dimMemberGroupIds;
    }

    public Set<Long> getConditionIds() {
        if (conditionIds == null) {
            conditionIds = new HashSet<>(16);
        }
        return conditionIds;
    }

    public void setConditionIds(Set<Long> conditionIds) {
        this.conditionIds = conditionIds;
    }

    public Set<Long> getParamIds() {
        if (paramIds == null) {
            paramIds = new HashSet<>(16);
        }
        return paramIds;
    }

    public void setParamIds(Set<Long> paramIds) {
        this.paramIds = paramIds;
    }

    public Set<Long> getFunctionIds() {
        if (functionIds == null) {
            functionIds = new HashSet<>(16);
        }
        return functionIds;
    }

    public void setFunctionIds(Set<Long> functionIds) {
        this.functionIds = functionIds;
    }

    public Map<String, MemberView> getPageDimMembers() {
        if (pageDimMembers == null) {
            pageDimMembers = new HashMap<>(16);
        }
        return pageDimMembers;
    }

    public void setPageDimMembers(Map<String, MemberView> pageDimMembers) {
        this.pageDimMembers = pageDimMembers;
    }

    public Set<Long> getRptSectionIds() {
        if (rptSectionIds == null) {
            rptSectionIds = new HashSet<>(16);
        }
        return rptSectionIds;
    }

    public void setRptSectionIds(Set<Long> rptSectionIds) {
        this.rptSectionIds = rptSectionIds;
    }

    public String getWordFieldUrl() {
        return wordFieldUrl;
    }

    public void setWordFieldUrl(String wordFieldUrl) {
        this.wordFieldUrl = wordFieldUrl;
    }

    /**
     * Every container is new, so adding to or removing from the copy leaves this object unchanged.
     * The MemberView values in the two maps are still the same objects, so changing one of them
     * shows through both.
     */
    public VarParams copy() {
        VarParams varParams = new VarParams();

        // Reading through the getters rather than the fields also creates empty containers on this
        // source object for any field that was null.
        varParams.setConditionIds(new HashSet<>(this.getConditionIds()));
        // 固定参数
        varParams.setParamIds(new HashSet<>(this.getParamIds()));
        // 公式指标
        varParams.setDimMemberGroupIds(new HashSet<>(this.getDimMemberGroupIds()));
        // 页面维值
        varParams.setPageDimMembers(new HashMap<>(this.getPageDimMembers()));
        // 函数
        varParams.setFunctionIds(new HashSet<>(this.getFunctionIds()));
        // 主模型
        varParams.setModelId(this.getModelId());
        // 指定成员
        varParams.setMemberVarInfoMap(new HashMap<>(this.getMemberVarInfoMap()));
        // 切片
        varParams.setRptSectionIds(new HashSet<>(this.getRptSectionIds()));

        // These fields are immutable Long and String values, so sharing them between the two
        // objects is enough.
        varParams.setBizModelId(this.getBizModelId());
        varParams.setWordFieldUrl(this.getWordFieldUrl());

        return varParams;
    }

}
