/*
 * Sum node of a parsed formula, holding its two operand nodes.
 */
package kd.epm.eb.common.formula;

public class AddingExpression implements Iexpression {

    private final Iexpression left;
    private final Iexpression right;

    public AddingExpression(Iexpression left, Iexpression right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String toString() {
        // Operands print themselves recursively, so 2 and 3 give (2+3).
        return "(" + left + "+" + right + ")";
    }
}
