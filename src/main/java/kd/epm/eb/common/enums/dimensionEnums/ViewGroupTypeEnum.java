/*
 * Names the two kinds of member in a user-defined view, group and directory, each with a localized
 * name and a string index. Lookups run in three directions with different miss behavior.
 * getByIndex returns null, while getNameByIndex and getIndexByName throw a RuntimeException.
 */
package kd.epm.eb.common.enums.dimensionEnums;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

/**
 * @Description 自定义视图定义的成员类型（目录，分组）
 */
public enum ViewGroupTypeEnum {

    GROUP(new MultiLangEnumBridge("分组", "ViewGroupTypeEnum_1", "epm-eb-common"), "1"),
    DIM(new MultiLangEnumBridge("目录", "ViewGroupTypeEnum_2", "epm-eb-common"), "2");


    private MultiLangEnumBridge bridge;

    private String index;

    ViewGroupTypeEnum(MultiLangEnumBridge bridge, String index) {
        this.bridge = bridge;
        this.index = index;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getIndex() {
        return index;
    }


    /**
     * A linear scan. Comparing the constant's index to the argument means a null index simply
     * finds no match and returns null.
     */
    public static ViewGroupTypeEnum getByIndex(String index) {
        for (ViewGroupTypeEnum e : ViewGroupTypeEnum.values()) {
            if (e.getIndex().equals(index)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The int is turned into a string before comparing, so 1 finds GROUP and 2 finds DIM. Any
     * other value throws.
     */
    public static String getNameByIndex(int index) {
        for (ViewGroupTypeEnum e : ViewGroupTypeEnum.values()) {
            if (e.getIndex().equals(String.valueOf(index))) {
                return e.getName();
            }
        }
        throw new RuntimeException("MemberSourceEnum error index:" + index);
    }

    /**
     * Compares against the name loaded for the current language, so a name given in another
     * language will not match and throws.
     */
    public static String getIndexByName(String name) {
        for (ViewGroupTypeEnum e : ViewGroupTypeEnum.values()) {
            if (e.getName().equals(name)) {
                return e.getIndex();
            }
        }
        throw new RuntimeException("MemberSourceEnum error name:" + name);
    }

}
