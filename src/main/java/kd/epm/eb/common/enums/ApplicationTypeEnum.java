package kd.epm.eb.common.enums;

/**
 * The applications that a budget model can belong to: index is the model's report type code
 * (epm_model.reporttype), appnum the application's number.
 */
public enum ApplicationTypeEnum {
    EB("1", "eb"),
    BG("7", "bg"),
    BGM("2", "bgm"),
    BGMD("3", "bgmd"),
    BGRP("4", "bgrp");

    private final String index;
    private final String appnum;

    ApplicationTypeEnum(String index, String appnum) {
        this.index = index;
        this.appnum = appnum;
    }

    public String getIndex() {
        return index;
    }

    public String getAppnum() {
        return appnum;
    }

    /**
     * The application with the number, or null.
     */
    public static ApplicationTypeEnum getEnumByNumber(String appnum) {
        for (ApplicationTypeEnum value : values()) {
            if (value.appnum.equals(appnum)) {
                return value;
            }
        }
        return null;
    }
}
