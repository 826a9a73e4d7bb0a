package kd.epm.eb.common.templateperm;

/**
 * Kinds of template that users are given: report templates, and apply templates, which keep their id
 * in their own field.
 */
public enum TemplateTypeEnum {
    /**
     * Codes are text, not ordinals: REPORT has code "1" but ordinal 0.
     */
    REPORT("1"),
    APPLY("2");

    private final String code;

    TemplateTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
