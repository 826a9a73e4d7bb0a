/*
 * Parameter holder for an OLAP query. It holds a model id, a string-to-string map, a
 * string-to-string-set map, a leaf-member flag and a reference-function flag. Each value is stored
 * exactly as given, and the maps are kept by reference, not copied. All setters except
 * setRefFuncFlag return this, so that flag must be set in a separate statement after a chain.
 */
package kd.epm.eb.common.pojo;

import java.util.Map;
import java.util.Set;

public class OlapPojo {

    private Long modelIdLong;
    /**
     * Both maps come from the caller and stay shared with it; edits made after setting show
     * through here.
     */
    private Map<String, String> dimensionAndMemberNumberMap;
    private Map<String, Set<String>> dimensionAndMemberNumberSetMap;
    /**
     * Boolean wrapper that stays null until set, so null is distinct from false.
     */
    private Boolean leafMemberBoolean;

    /**
     * 参照函数标志
     */
    private Boolean refFuncFlag;

    public Long getModelIdLong() {
        return modelIdLong;
    }

    public OlapPojo setModelIdLong(Long modelIdLong) {
        this.modelIdLong = modelIdLong;
        return this;
    }

    public Map<String, String> getDimensionAndMemberNumberMap() {
        return dimensionAndMemberNumberMap;
    }

    public OlapPojo setDimensionAndMemberNumberMap(Map<String, String> dimensionAndMemberNumberMap) {
        this.dimensionAndMemberNumberMap = dimensionAndMemberNumberMap;
        return this;
    }

    public Map<String, Set<String>> getDimensionAndMemberNumberSetMap() {
        return dimensionAndMemberNumberSetMap;
    }

    public OlapPojo setDimensionAndMemberNumberSetMap(Map<String, Set<String>> dimensionAndMemberNumberSetMap) {
        this.dimensionAndMemberNumberSetMap = dimensionAndMemberNumberSetMap;
        return this;
    }

    public Boolean getLeafMemberBoolean() {
        return leafMemberBoolean;
    }

    public OlapPojo setLeafMemberBoolean(Boolean leafMemberBoolean) {
        this.leafMemberBoolean = leafMemberBoolean;
        return this;
    }

    public Boolean getRefFuncFlag() {
        return refFuncFlag;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be used inside a chained builder
     * expression.
     */
    public void setRefFuncFlag(Boolean refFuncFlag) {
        this.refFuncFlag = refFuncFlag;
    }
}
