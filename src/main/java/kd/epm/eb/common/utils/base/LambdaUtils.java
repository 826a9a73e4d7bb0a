package kd.epm.eb.common.utils.base;

import java.util.function.Supplier;

public class LambdaUtils {

    /**
     * The supplier's value, so that a block can stand where an expression is wanted.
     */
    public static <T> T get(Supplier<T> supplier) {
        // Runs the supplier at once, exactly one time.
        return supplier.get();
    }
}
