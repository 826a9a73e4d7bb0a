package kd.epm.eb.common.enums;

/**
 * What a member tree node shows: its number or its name; no show type shows both.
 */
public enum ShowTypeEnum {
    NUMBER,
    NAME
}
