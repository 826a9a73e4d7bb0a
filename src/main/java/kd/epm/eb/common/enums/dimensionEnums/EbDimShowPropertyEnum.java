/*
 * Holds, per member-tree key, the property names shown when reading data, looked up by sign
 * through getEnumBySign. The trees here differ from the member-tree version: this enum adds plain
 * period and year trees and has no budget-period or metric entries. None of its lists carries the
 * disable column. A lookup with an unknown sign throws rather than returning a default.
 */
package kd.epm.eb.common.enums.dimensionEnums;

/**
 * @Description: 数据读取不同维度对应的展示字段
 */
public enum EbDimShowPropertyEnum {

    /**
     * The catch-all under sign "all" includes storagetype and datatype alongside every column used
     * by the individual trees.
     */
    ALL("all", "number",
            "shownumber1","name","aggoprt","storagetype",
            "accounttype","drcrdirect","datatype","type","currency",
            "isinnerorg","effdate","expdate","formulaname","vtype",
            "isagg","modifier","modifytime",
            "modifydate","description","bizchangetype","bizeffdate","orgcata"
    ),
    ENTITY("epm_entitymembertree",
            "number","shownumber1","name","orgcata","currency",
            "storagetype","modifier","modifytime","description","aggoprt"),

    ACCOUNT("epm_accountmembertree",
            "number","shownumber1","name","aggoprt","storagetype",
            "accounttype","drcrdirect","modifier","modifytime","description"),

    /**
     * These two trees exist only in this enum. Period adds effective and expiry dates, and year
     * keeps just the common columns.
     */
    PERIOD("epm_periodmembertree",
            "number","shownumber1","name","effdate","expdate","modifier","modifytime","description"),

    YEAR("epm_yearmembertree",
            "number","shownumber1","name","modifier","modifytime","description"),
    CURRENCY("epm_currencymembertree",
            "number","shownumber1","name","modifier","modifytime","description"),

    AUDITTRIAL("epm_audittrialmembertree",
            "number","shownumber1","name","modifier","modifytime","description"),

    CHANGETYPE("epm_changetypemembertree",
            "number","shownumber1","name","aggoprt",
            "modifier","modifytime","description"),
    VERSION("epm_versionmembertree",
            "number","shownumber1","name","vtype","modifier","modifytime","description"),
    DATATYPE("epm_datatypemembertree",
            "number","shownumber1","name","modifier","modifytime","description","description"),

    USERDEFINED("epm_userdefinedmembertree",
            "number","shownumber1","name","storagetype","modifier","modifytime","description"),

    INTERNALCOMPANY("epm_icmembertree",
            "number","shownumber1","name","modifier","modifytime","description");

    private String sign;
    /**
     * The array is shared, not copied, on every getShowlist call.
     */
    private String[] showlist;

    EbDimShowPropertyEnum(String sign, String... showlist) {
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
     * Linear scan by exact sign. A null sign throws a NullPointerException, and a non-matching
     * sign throws the RuntimeException below.
     */
    public static EbDimShowPropertyEnum getEnumBySign(String sign) {
        for (EbDimShowPropertyEnum value : EbDimShowPropertyEnum.values()) {
            if (sign.equals(value.sign)) {
                return value;
            }
        }
        throw new RuntimeException(String.format("not found DimTypesEnum by number:%s", sign));
    }



}
