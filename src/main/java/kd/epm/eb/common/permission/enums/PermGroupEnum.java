package kd.epm.eb.common.permission.enums;

/**
 * The groups of member permissions: data permissions (read, write) and manager permissions (giving
 * permissions to others). A record keeps its group as the value char.
 */
public enum PermGroupEnum {
    /**
     * These chars are what fpermgroup stores. Changing them stops existing records from being read
     * into their group.
     */
    DATA('1'),
    MANAGER('2');

    private final char value;

    PermGroupEnum(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    /**
     * The group with the value, or null.
     */
    public static PermGroupEnum getPermGroupByVal(char value) {
        // An unknown char gives null, not an exception.
        for (PermGroupEnum group : values()) {
            if (group.value == value) {
                return group;
            }
        }
        return null;
    }
}
