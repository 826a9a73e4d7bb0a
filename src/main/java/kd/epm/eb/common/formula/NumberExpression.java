/*
 * Constant leaf of a parsed formula.
 */
package kd.epm.eb.common.formula;

import java.math.BigDecimal;

public class NumberExpression implements Iexpression {

    private final BigDecimal value;

    public NumberExpression(BigDecimal value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A plain string has no exponent, so 1E+3 prints as 1000.
        return value.toPlainString();
    }
}
