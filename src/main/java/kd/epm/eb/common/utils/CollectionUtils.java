/*
 * Emptiness checks for collections and maps that also accept null, and a builder for an ordered
 * set.
 */
package kd.epm.eb.common.utils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {

    /**
     * A null collection counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * The values as a set, in the order given.
     */
    @SafeVarargs
    public static <T> Set<T> asSet(T... values) {
        // LinkedHashSet keeps first-seen order and drops repeats, so asSet(b, a, b) gives [b, a].
        Set<T> set = new LinkedHashSet<>(values.length);
        for (T value : values) {
            set.add(value);
        }
        return set;
    }
}
