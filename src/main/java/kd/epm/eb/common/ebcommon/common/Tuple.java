package kd.epm.eb.common.ebcommon.common;

import java.io.Serializable;

/**
 * Three values kept together.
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

    public A getItem1() {
        return item1;
    }

    public B getItem2() {
        return item2;
    }

    public C getItem3() {
        return item3;
    }
}
