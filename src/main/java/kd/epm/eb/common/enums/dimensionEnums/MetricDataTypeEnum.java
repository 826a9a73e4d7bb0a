/*
 * Describes metric data types, each with a localized display name, a string index "1" to "7", and
 * an algorithm type code of 7 or 9. A static map filled from values() backs the index lookups.
 * getAlgoDataType translates an index to its code, and two small sets drive the isNumber and
 * isString checks. Unknown indexes fall back to null from the lookups, 7 from getAlgoDataType, and
 * true from isNumber.
 */
package kd.epm.eb.common.enums.dimensionEnums;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.enums.MultiLangEnumBridge;
import kd.epm.eb.common.utils.CollectionUtils;

public enum MetricDataTypeEnum {

    CURRENCY(new MultiLangEnumBridge("货币","MetricDataTypeEnum_0","epm-eb-common"), "1", 7),
    NONMONETARY(new MultiLangEnumBridge("数值","MetricDataTypeEnum_7","epm-eb-common"), "2", 7),
    TEXT(new MultiLangEnumBridge("文本","MetricDataTypeEnum_2","epm-eb-common"), "3", 9),
    DATE(new MultiLangEnumBridge("日期","MetricDataTypeEnum_3","epm-eb-common"), "4", 9),
    RATE(new MultiLangEnumBridge("百分比","MetricDataTypeEnum_4","epm-eb-common"), "5", 7),
    ENUM(new MultiLangEnumBridge("枚举","MetricDataTypeEnum_5","epm-eb-common"), "6", 9),
    DIFF(new MultiLangEnumBridge("同比差额","MetricDataTypeEnum_6","epm-eb-common"), "7", 7);

    private final MultiLangEnumBridge bridge;

    private final String index;

    /**
     * Algorithm type code passed on by getAlgoDataType. Text, date and enum use 9, and the others
     * use 7.
     */
    private final int algoType;

    /**
     * These sets can call getIndex because enum constants are created before the class's other
     * static fields are initialized.
     */
    private static final Set<String> NOT_NUMBER = CollectionUtils.asSet(TEXT.getIndex(), DATE.getIndex(), ENUM.getIndex());
    private static final Set<String> IS_STRING = CollectionUtils.asSet(TEXT.getIndex(), ENUM.getIndex());
    private static final Map<String, MetricDataTypeEnum> ENUMMAP = Maps.newHashMap();

    static {
        for (MetricDataTypeEnum value : MetricDataTypeEnum.values()) {
            ENUMMAP.put(value.getIndex(), value);
        }
    }

    MetricDataTypeEnum(MultiLangEnumBridge bridge, String index, int algoType) {
        this.bridge = bridge;
        this.index = index;
        this.algoType = algoType;
    }


    /**
     * Example: "3" maps to TEXT and returns 9. An unknown or null index finds nothing in the
     * HashMap and falls through to 7.
     */
    public static int getAlgoDataType(String index) {
        MetricDataTypeEnum typeEnum = getByIndex(index);
        if (typeEnum != null) {
            return typeEnum.algoType;
        }
        return 7;
    }

    public String getAlias() {
        return bridge.loadKDString();
    }

    public String getIndex() {
        return index;
    }

    /**
     * Only text, date and enum count as non-numeric, so null or any unknown code is treated as a
     * number.
     */
    public static boolean isNumber(String dataType) {
        return !NOT_NUMBER.contains(dataType);
    }

    /**
     * Date is neither a number nor a string under these checks. Only text and enum are strings.
     */
    public static boolean isString(String dataType) {
        return IS_STRING.contains(dataType);
    }

    public static boolean isDate(String dataType) {
        return DATE.getIndex().equals(dataType);
    }


    public static MetricDataTypeEnum getByIndex(String index) {
        return ENUMMAP.get(index);
    }

    /**
     * The int is turned into its decimal string, so 5 finds RATE the same way "5" does.
     */
    public static MetricDataTypeEnum getByIndex(int index) {
        return ENUMMAP.get(String.valueOf(index));
    }

}
