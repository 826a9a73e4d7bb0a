package kd.epm.eb.common.enums;

/**
 * The usage of a dimension view. Under ANALYSIS usage the data lock keeps the values of the leaf
 * entities apart from those of their parents.
 */
public enum ViewUsageEnum {
    ANALYSIS("2");

    private final String index;

    ViewUsageEnum(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
