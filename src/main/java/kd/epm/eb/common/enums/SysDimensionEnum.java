package kd.epm.eb.common.enums;

import kd.epm.eb.common.cache.impl.View;

/**
 * The system dimensions of a budget model: each with its number, display name and the entity that
 * keeps its members. Dimensions that are not listed here are user-defined, and keep their members in
 * epm_userdefinedmembertree.
 */
public enum SysDimensionEnum {
    Entity("Entity", new MultiLangEnumBridge("组织", "SysDimensionEnum_0", "epm-eb-common"), "epm_entitymembertree"),
    Account("Account", new MultiLangEnumBridge("科目", "SysDimensionEnum_1", "epm-eb-common"), "epm_accountmembertree"),
    BudgetPeriod("BudgetPeriod", new MultiLangEnumBridge("预算期间", "SysDimensionEnum_2", "epm-eb-common"), "epm_bperiodmembertree"),
    Period("Period", new MultiLangEnumBridge("期间", "SysDimensionEnum_3", "epm-eb-common"), "epm_periodmembertree"),
    Year("Year", new MultiLangEnumBridge("财年", "SysDimensionEnum_4", "epm-eb-common"), "epm_yearmembertree"),
    Currency("Currency", new MultiLangEnumBridge("币种", "SysDimensionEnum_5", "epm-eb-common"), "epm_currencymembertree"),
    Version("Version", new MultiLangEnumBridge("版本", "SysDimensionEnum_6", "epm-eb-common"), "epm_versionmembertree"),
    DataType("DataType", new MultiLangEnumBridge("数据类型", "SysDimensionEnum_7", "epm-eb-common"), "epm_datatypemembertree"),
    AuditTrail("AuditTrail", new MultiLangEnumBridge("审计线索", "SysDimensionEnum_8", "epm-eb-common"), "epm_audittrialmembertree"),
    ChangeType("ChangeType", new MultiLangEnumBridge("变动类型", "SysDimensionEnum_9", "epm-eb-common"), "epm_changetypemembertree"),
    Metric("Metric", new MultiLangEnumBridge("度量", "SysDimensionEnum_10", "epm-eb-common"), "epm_metricmembertree");

    private final String number;
    private final MultiLangEnumBridge chineseName;
    private final String memberTreemodel;

    SysDimensionEnum(String number, MultiLangEnumBridge chineseName, String memberTreemodel) {
        this.number = number;
        this.chineseName = chineseName;
        this.memberTreemodel = memberTreemodel;
    }

    public String getNumber() {
        return number;
    }

    public String getChineseName() {
        return chineseName.loadKDString();
    }

    /**
     * The entity that keeps the dimension's members.
     */
    public String getMemberTreemodel() {
        return memberTreemodel;
    }

    /**
     * The system dimension with the number, or null.
     */
    public static SysDimensionEnum getEnumByNumber(String number) {
        for (SysDimensionEnum value : values()) {
            if (value.number.equals(number)) {
                return value;
            }
        }
        return null;
    }

    /**
     * The system dimension whose members the entity keeps, or null.
     */
    public static SysDimensionEnum getEnumByMemberTreemodel(String memberTreemodel) {
        for (SysDimensionEnum value : values()) {
            if (value.memberTreemodel.equals(memberTreemodel)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Whether the dimension's members can be arranged in views.
     */
    public static boolean dimHasView(String dimNumber) {
        return !View.NoViewDimNums.contains(dimNumber);
    }
}
