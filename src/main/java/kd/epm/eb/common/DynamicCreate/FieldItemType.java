package kd.epm.eb.common.DynamicCreate;

/**
 * The kinds of field that CreateItemApHelper builds for a dynamically created form; CHECKBO is the
 * check box.
 */
public enum FieldItemType {
    /**
     * The order fixes ordinal(); a constant inserted in the middle shifts all those after it.
     */
    NUMBER,
    DATE,
    TEXT,
    COMBO,
    BASEDATA,
    CHECKBO
}
