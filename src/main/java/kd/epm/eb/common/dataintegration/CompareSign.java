/*
 * Maps comparison operators to their literal operator text and a localized label. Callers turn
 * stored operator text back into a constant with getEnum and show getText to users. Each label
 * bridge is built once, when the enum initializes, by the private factory methods.
 */
package kd.epm.eb.common.dataintegration;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

public enum CompareSign {
    equals("=",getName1()),
    not_equals("!=",getName2()),
    in("in",getName3()),
    not_in("not in",getName4()),
    is_null("is null",getName5()),
    is_notnull("is not null",getName6());
    /**
     * The operator as written, for example "not in" with one space; getEnum matches this text
     * exactly.
     */
    private final String val;
    private final MultiLangEnumBridge text;

    CompareSign(String val, MultiLangEnumBridge text) {
        this.val = val;
        this.text= text;
    }

    public String getVal() {
        return val;
    }

    public String getText() {
        return text.loadKDString();
    }



    /**
     * Compares every constant's val with equals, so matching is case- and space-sensitive.
     * Unmatched input, including null, falls back to in rather than null: "IN" or "<>" both return
     * in.
     */
    public static CompareSign getEnum(String val){
        for (CompareSign value : CompareSign.values()) {
            if(value.getVal().equals(val)){
                return value;
            }
        }
        return CompareSign.in;
    }


    private static MultiLangEnumBridge getName1() {
        return new MultiLangEnumBridge("等于", "CompareSign_1","epm-eb-common");
    };
    private static MultiLangEnumBridge getName2() {
        return new MultiLangEnumBridge("不等于", "CompareSign_2","epm-eb-common");
    };
    private static MultiLangEnumBridge getName3() {
        return new MultiLangEnumBridge("在...中", "CompareSign_3","epm-eb-common");
    };
    private static MultiLangEnumBridge getName4() {
        return new MultiLangEnumBridge("不在...中", "CompareSign_4","epm-eb-common");
    };
    private static MultiLangEnumBridge getName5() {
        return new MultiLangEnumBridge("为空", "CompareSign_5","epm-eb-common");
    };
    private static MultiLangEnumBridge getName6() {
        return new MultiLangEnumBridge("不为空", "CompareSign_6","epm-eb-common");
    };

}
