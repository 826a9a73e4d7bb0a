/*
 * Lists where a view member came from, each source with a localized name and a string index.
 * getEnumByIndex scans the constants with StringUtils.equals and returns null when no index
 * matches. The indexes are not contiguous: "4" to "6" are absent.
 */
package kd.epm.eb.common.enums.dimensionEnums;

import kd.epm.eb.common.enums.MultiLangEnumBridge;
import kd.epm.eb.common.utils.StringUtils;

/**
 * @Description 视图成员来源
 */
public enum ViewMemberSourceEnum {

    INNER_REF(new MultiLangEnumBridge("组内引用", "ViewMemberSourceEnum_1", "epm-eb-olap"), "0"),
    ADD(new MultiLangEnumBridge("新增", "ViewMemberSourceEnum_2", "epm-eb-olap"), "1"),
    OUTER_REF(new MultiLangEnumBridge("组外引用", "ViewMemberSourceEnum_3", "epm-eb-olap"), "2"),
    PRESET(new MultiLangEnumBridge("预制", "ViewMemberSourceEnum_4", "epm-eb-olap"), "3"),
    /**
     * This name is loaded from a different resource key and group than the other sources.
     */
    COSMIC_INVISIBLE(new MultiLangEnumBridge("虚成员，用于存储上级非明细数据", "MemberSourceEnum_13", "epm-eb-common"), "7");

    private MultiLangEnumBridge bridge;
    private String index;

    ViewMemberSourceEnum(MultiLangEnumBridge bridge, String index) {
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
     * The caller must handle the null returned for an unknown index.
     */
    public static ViewMemberSourceEnum getEnumByIndex(String index) {
        for (ViewMemberSourceEnum se : ViewMemberSourceEnum.values()) {
            if (StringUtils.equals(index,se.getIndex())) {
                return se;
            }
        }
        return null;
    }



}
