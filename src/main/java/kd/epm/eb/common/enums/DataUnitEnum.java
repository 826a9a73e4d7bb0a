package kd.epm.eb.common.enums;

/**
 * Display unit of amounts, from yuan up to hundred million yuan; the index is what a unit field
 * stores.
 */
public enum DataUnitEnum {
    YUAN(1),
    THOUSAND_YUAN(2),
    TEN_THOUSAND_YUAN(3),
    MILLION_YUAN(4),
    HUNDRED_MILLION_YUAN(5);

    private final int index;

    DataUnitEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The unit with the index, or null.
     */
    public static DataUnitEnum getEnumByIndex(int index) {
        for (DataUnitEnum unit : values()) {
            if (unit.index == index) {
                return unit;
            }
        }
        return null;
    }
}
