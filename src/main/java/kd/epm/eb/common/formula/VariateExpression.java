package kd.epm.eb.common.formula;

/**
 * A variable of a formula, written ["name"].
 */
public class VariateExpression implements Iexpression {

    private final String name;

    public VariateExpression(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The name goes between [" and "]; for example, a name x prints ["x"].
        return "[\"" + name + "\"]";
    }
}
