package kd.epm.eb.common.elasticsearch;

/**
 * Where a save of cube data comes from, for the audit of cube data: desc is the form id recorded as
 * its source.
 */
public enum OlapDataAuditEventEnum {
    REPORT_SAVE("eb_reportsave"),
    DATA_IMPORT("eb_dataimport"),
    RULE_CALCULATE("eb_rulecalculate");

    private final String desc;

    OlapDataAuditEventEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
