package kd.epm.eb.common.enums;

/**
 * The members that a member range takes from a member: ALL is the member and all its descendants,
 * ALL_DETAIL its leaf descendants (the member itself when it is a leaf).
 */
public enum RangeEnum {
    ALL(new MultiLangEnumBridge("成员及所有下级", "RangeEnum_0", "epm-eb-common"), 90),
    ALL_DETAIL(new MultiLangEnumBridge("所有明细成员", "RangeEnum_1", "epm-eb-common"), 60);

    private final MultiLangEnumBridge name;
    private final int index;

    RangeEnum(MultiLangEnumBridge name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name.loadKDString();
    }

    public int getIndex() {
        return index;
    }

    /**
     * The range with the code, or null.
     */
    public static RangeEnum getRangeByVal(int index) {
        for (RangeEnum range : values()) {
            if (range.index == index) {
                return range;
            }
        }
        return null;
    }
}
