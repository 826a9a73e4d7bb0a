package kd.epm.eb.common.permission.enums;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

/**
 * The member permissions. Each is one bit of a permission value (fpermval of a detail record), set
 * on the form through its check box.
 */
public enum DimMembPermType {
    /**
     * Each bit is a distinct power of two, so all four fit in one byte value. A new permission
     * needs a bit below 128 that no other uses.
     */
    READ(1, "read", PermGroupEnum.DATA, new MultiLangEnumBridge("读取", "DimMembPermType_0", "epm-eb-common")),
    WRITE(2, "write", PermGroupEnum.DATA, new MultiLangEnumBridge("写入", "DimMembPermType_1", "epm-eb-common")),
    GIVE(4, "give", PermGroupEnum.MANAGER, new MultiLangEnumBridge("授权", "DimMembPermType_2", "epm-eb-common")),
    DATAPERMEXTENDS(8, "datapermextends", PermGroupEnum.DATA, new MultiLangEnumBridge("下级继承", "DimMembPermType_3", "epm-eb-common"));

    private final int bit;
    private final String boxKey;
    private final PermGroupEnum permGroup;
    private final MultiLangEnumBridge name;

    DimMembPermType(int bit, String boxKey, PermGroupEnum permGroup, MultiLangEnumBridge name) {
        this.bit = bit;
        this.boxKey = boxKey;
        this.permGroup = permGroup;
        this.name = name;
    }

    public PermGroupEnum getPermGroup() {
        return permGroup;
    }

    public String getBoxKey() {
        return boxKey;
    }

    public String getName() {
        return name.loadKDString();
    }

    /**
     * True when this permission's bit is set, whatever the other bits hold.
     */
    public boolean hasPerm(byte permVal) {
        return (permVal & bit) != 0;
    }

    /**
     * The permission value with this permission's bit set or cleared; the other bits are kept.
     */
    public byte setPermValue(byte permVal, boolean hasPerm) {
        // For example, WRITE.setPermValue(1, true) gives 3, and DATAPERMEXTENDS.setPermValue(9,
        // false) gives 1.
        return (byte) (hasPerm ? permVal | bit : permVal & ~bit);
    }
}
