package kd.epm.eb.common.templateperm;

/**
 * Who a template is given to: a user or a user group.
 */
public enum UserTypeEnum {
    /**
     * Codes are text, not ordinals: USER has code "1" but ordinal 0.
     */
    USER("1"),
    USER_GROUP("2");

    private final String code;

    UserTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
