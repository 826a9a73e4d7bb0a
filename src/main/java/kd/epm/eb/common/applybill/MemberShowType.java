package kd.epm.eb.common.applybill;

/**
 * How a member is shown: by name, by number, or number and name; the value is what a setting stores.
 */
public enum MemberShowType {
    NAME("1"),
    NUMBER("2"),
    NUMBER_NAME("3");

    private final String value;

    MemberShowType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The show type with the value, or null.
     */
    public static MemberShowType getEnumByValue(String value) {
        // A null or unknown value gives null rather than an exception, so callers must check the
        // result.
        for (MemberShowType showType : values()) {
            if (showType.value.equals(value)) {
                return showType;
            }
        }
        return null;
    }
}
