/*
 * Gives, per member-tree key, the property columns shown for members of a custom view. getShowList
 * returns the matching constant's array directly and throws for an unknown sign. Audit trail and
 * budget period carry no view, showchildren or memberref1 columns. The other trees, apart from the
 * ALL set, list view, isleaf1, showchildren and memberref1.
 */
package kd.epm.eb.common.enums.dimensionEnums;

/**
 * @Description: 数据读取不同维度对应的展示字段
 */
public enum ViewShowProperyEnum {

    /**
     * Under "all" the leaf column is named isleaf. The per-tree constants use isleaf1 instead.
     */
    ALL("all", "number",
            "shownumber1","name","aggoprt","storagetype",
            "accounttype","drcrdirect","datatype","currency",
            "isinnerorg","effdate","expdate","formulaname","vtype",
            "isagg","modifier","modifytime",
            "modifydate","description","bizchangetype","bizeffdate","orgcata","disable",
            "view","isleaf","showchildren","memberref1"
    ),

    ENTITY("epm_entitymembertree",
            "number","shownumber1","name","aggoprt","modifier","modifydate","disable",
            "view","isleaf1","showchildren","memberref1"),

    /**
     * These columns are limited to basic member data plus aggregation.
     */
    AUDITTRIAL("epm_audittrialmembertree",
            "number","shownumber1","name","aggoprt","modifier","modifydate","description"),

    CHANGETYPE("epm_changetypemembertree",
            "number","shownumber1","name","aggoprt",
            "formulaname","modifier","modifydate","view","isleaf1","showchildren","memberref1"),
    USERDEFINED("epm_userdefinedmembertree",
            "number","shownumber1","name","aggoprt",
            "modifier","modifydate","disable","view","isleaf1","showchildren","memberref1"),
    BUDGETPERIOD("epm_bperiodmembertree",
            "number","shownumber1","name",
            "aggoprt", "effdate","expdate",
            "modifier","modifydate"),
    INTERNALCOMPANY("epm_icmembertree",
            "number","shownumber1","name","aggoprt",
            "modifier","modifydate","disable",
            "view","isleaf1","showchildren","memberref1");

    private String sign;
    /**
     * The array is returned directly by getShowList, so callers share it.
     */
    private String[] showlist;

    ViewShowProperyEnum(String sign, String... showlist) {
        this.sign = sign;
        this.showlist = showlist;
    }

    /**
     * sign must be non-null. Only the trees listed here are supported, so keys such as the account
     * or version tree throw.
     */
    public static String[] getShowList(String sign) {
        for (ViewShowProperyEnum d : ViewShowProperyEnum.values()) {
            if (sign.equals(d.sign)) {
                return d.showlist;
            }
        }
        throw new RuntimeException(String.format("not found DimTypesEnum by number:%s", sign));
    }



}
