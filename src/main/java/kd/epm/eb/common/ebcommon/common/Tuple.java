package kd.epm.eb.common.ebcommon.common;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Three values kept together; two tuples are equal when their values are.
 */
public class Tuple<A, B, C> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final A item1;
    private final B item2;
    private final C item3;

    private Tuple(A item1, B item2, C item3) {
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
    }

    public static <A, B, C> Tuple<A, B, C> create(A item1, B item2, C item3) {
        return new Tuple<>(item1, item2, item3);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Tuple)) {
            return false;
        }
        Tuple<?, ?, ?> tuple = (Tuple<?, ?, ?>) other;
        return Arrays.equals(new Object[]{item1, item2, item3}, new Object[]{tuple.item1, tuple.item2, tuple.item3});
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{item1, item2, item3});
    }

    @Override
    public String toString() {
        return "(" + item1 + ", " + item2 + ", " + item3 + ")";
    }
}
