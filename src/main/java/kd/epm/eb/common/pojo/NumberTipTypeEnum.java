package kd.epm.eb.common.pojo;

/**
 * 公式tips展示的类型
 */
public enum NumberTipTypeEnum {

    /**
     * 编码
     */
    CODE,

    /**
     * 内码
     */
    INTERNAL_CODE;

}
