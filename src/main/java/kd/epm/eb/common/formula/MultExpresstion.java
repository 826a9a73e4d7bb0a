/*
 * Product node of a parsed formula over two operand nodes.
 */
package kd.epm.eb.common.formula;

public class MultExpresstion implements Iexpression {

    private final Iexpression left;
    private final Iexpression right;

    public MultExpresstion(Iexpression left, Iexpression right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String toString() {
        // Nested nodes bracket themselves too, e.g. (2*(3+1)).
        return "(" + left + "*" + right + ")";
    }
}
