package kd.epm.eb.common.templateperm;

/**
 * How the entities of a template user are chosen: by entity member, or by view group.
 */
public enum EntityTypeEnum {
    /**
     * Codes are text, not ordinals: MEMBER has code "1" but ordinal 0.
     */
    MEMBER("1"),
    VIEW_GROUP("2");

    private final String code;

    EntityTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
