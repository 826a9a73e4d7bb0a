/*
 * Lists parameter value types, each paired with a fixed integer code read through getVal.
 */
package kd.epm.eb.common.params;

public enum ParamDataType {
    Boolean(0),
    String(1),
    JSON(2),
    Date(3),
    Decimal(4),
    Integer(5);

    private final int val;

    private ParamDataType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
