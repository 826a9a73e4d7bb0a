package kd.epm.eb.common.enums;

/**
 * The data type of a value read for a formula member; BigDecimal values are aggregated.
 */
public enum RealDataType {
    BigDecimal
}
