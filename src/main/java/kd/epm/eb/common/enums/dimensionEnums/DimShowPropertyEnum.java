/*
 * Lists, per member-tree key, the property names shown as columns in the dimension member tree.
 * getEnumBySign finds a constant by a linear scan over its sign and throws when none matches.
 * Callers then read the column list through getShowlist. The ALL constant, keyed "all", carries a
 * wider set of columns than any single tree.
 */
package kd.epm.eb.common.enums.dimensionEnums;

/**
 * @Description: 维度成员树不同维度对应的展示字段
 */
public enum DimShowPropertyEnum {

    /**
     * Only this constant lists view, isleaf1, memberref1 and showchildren. No per-dimension
     * constant includes them.
     */
    ALL("all", "number",
            "shownumber1","name","aggoprt","storagetype",
            "accounttype","drcrdirect","datatype","type","currency",
            "isinnerorg","effdate","expdate","formulaname","vtype",
            "isagg","creator","createtime","modifier","modifytime",
            "modifydate","description","bizchangetype","bizeffdate","orgcata","disable","storagenodetail",
            "view","isleaf1","memberref1","showchildren"
    ),
    ENTITY("epm_entitymembertree",
            "number","shownumber1","name","orgcata","currency",
            "creator","createtime","modifier","modifytime","description","aggoprt","disable"),
    ACCOUNT("epm_accountmembertree",
            "number","shownumber1","name","aggoprt","accounttype",
            "drcrdirect","modifier","modifytime","description","disable"),
    CURRENCY("epm_currencymembertree",
            "number","shownumber1","name","modifier","modifytime","description"),
    AUDITTRIAL("epm_audittrialmembertree",
            "number","shownumber1","name","modifier","modifytime","description","aggoprt"),
    CHANGETYPE("epm_changetypemembertree",
            "number","shownumber1","name","aggoprt","formulaname",
            "modifier","modifytime","description"),
    VERSION("epm_versionmembertree",
            "number","shownumber1","name","vtype","modifier","modifytime","description","disable"),
    DATATYPE("epm_datatypemembertree",
            "number","shownumber1","name","modifier","modifytime","description","description","disable"),
    USERDEFINED("epm_userdefinedmembertree",
            "number","shownumber1","name","modifier","modifytime","description","aggoprt","disable"),
    BUDGETPERIOD("epm_bperiodmembertree",
            "number","shownumber1","name","effdate","expdate",
            "modifier","modifytime","description","aggoprt"),
    INTERNALCOMPANY("epm_icmembertree",
            "number","shownumber1","name","modifier","modifytime","description","disable"),
    METRIC("epm_metricmembertree",
            "number","shownumber1","name","type","isagg",
            "modifier","modifytime","description","disable","storagenodetail");

    private String sign;
    /**
     * The returned array is the constant's own, so callers must not change it.
     */
    private String[] showlist;

    DimShowPropertyEnum(String sign, String... showlist) {
        this.sign = sign;
        this.showlist = showlist;
    }

    public String getSign() {
        return sign;
    }

    public String[] getShowlist() {
        return showlist;
    }

    /**
     * sign must be non-null, because equals is called on it. Matching is exact and case-sensitive.
     */
    public static DimShowPropertyEnum getEnumBySign(String sign) {
        for (DimShowPropertyEnum value : DimShowPropertyEnum.values()) {
            if (sign.equals(value.sign)) {
                return value;
            }
        }
        // An unknown sign is an error here, unlike the empty result DimOperationEnum gives for an
        // unknown key.
        throw new RuntimeException(String.format("not found DimTypesEnum by number:%s", sign));
    }



}
