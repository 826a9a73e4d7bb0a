package kd.epm.eb.common.enums;

/**
 * How the values of several cells are aggregated into one: summed, averaged over the values read,
 * averaged over all the cells including the empty ones, the largest or the smallest.
 */
public enum AggType {
    SUM, AVG, AVGINCLUDEEMPTY, MAX, MIN;

    /**
     * Whether the aggregation cannot be rolled up by adding and is calculated over the values; a
     * null type is a sum.
     */
    public static boolean needAlgoCalc(AggType aggType) {
        return aggType != null && aggType != SUM;
    }
}
