package kd.epm.eb.common.constant;

import java.math.BigDecimal;

public class BgConstant {

    /**
     * The range of a budget value: nineteen integer digits.
     */
    public static final BigDecimal MAX_VALUE = new BigDecimal("9999999999999999999");
    public static final BigDecimal MIN_VALUE = MAX_VALUE.negate();
}
