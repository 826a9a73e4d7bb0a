/*
 * Display scales for amounts. Each constant pairs a localized label with an int, and
 * getUnitEnumByUnit maps that int back to its constant.
 */
package kd.epm.eb.common.analysereport.constants;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.enums.MultiLangEnumBridge;

public enum UnitEnum {
    /**
     * The int is the count of decimal digits the scale stands for; for example THOUSAND is 3
     * because 1,000 is 10^3. The values must stay unique for the reverse lookup to work.
     */
    SINGLE(getSingle(), 0),
    THOUSAND(getThousand(), 3),
    TEN_THOUSAND(getTenThousand(), 4),
    MILLION(getMillion(), 6),
    HUNDRED_MILLION(getHundredMillion(), 8);

    private final MultiLangEnumBridge name;
    private final int unit;

    UnitEnum(MultiLangEnumBridge name, int unit) {
        this.name = name;
        this.unit = unit;
    }

    /**
     * Loads the label in the current language on every call, so the text follows the user's
     * locale.
     */
    public String getName() {
        return this.name.loadKDString();
    }

    public int getUnit() {
        return this.unit;
    }

    /**
     * Does a linear scan over all constants. For example, 4 returns TEN_THOUSAND, while 5 matches
     * no constant and throws.
     */
    public static UnitEnum getUnitEnumByUnit(int unit) {
        for (UnitEnum unitEnum : UnitEnum.values()) {
            if (unitEnum.unit == unit) {
                return unitEnum;
            }
        }

        // The unknown int is put into the localized message, so the user sees the value that
        // failed.
        throw new KDBizException(ResManager.loadResFormat("错误的单位类型：%1", "UnitEnum_3", "epm-eb-common", unit));
    }


    private static MultiLangEnumBridge getSingle(){
        return new MultiLangEnumBridge("个", "UnitEnum_0", "epm-eb-common");
    }

    private static MultiLangEnumBridge getThousand(){
        return new MultiLangEnumBridge("千", "UnitEnum_1", "epm-eb-common");
    }

    private static MultiLangEnumBridge getTenThousand(){
        return new MultiLangEnumBridge("万", "UnitEnum_2", "epm-eb-common");
    }

    private static MultiLangEnumBridge getMillion(){
        return new MultiLangEnumBridge("百万", "UnitEnum_5", "epm-eb-common");
    }

    private static MultiLangEnumBridge getHundredMillion(){
        return new MultiLangEnumBridge("亿", "UnitEnum_6", "epm-eb-common");
    }
}
