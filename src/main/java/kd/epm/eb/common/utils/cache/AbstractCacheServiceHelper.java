package kd.epm.eb.common.utils.cache;

import java.util.concurrent.TimeUnit;

/**
 * The base of the helpers that keep values in the shared cache.
 */
public class AbstractCacheServiceHelper {

    public static <T> T get(String key, Class<T> type) {
        // The cache holds only strings, so a type that String cannot be cast to throws
        // ClassCastException unless the value is null.
        return type.cast(Cache.get().get(key));
    }

    public static void put(String key, String value, int seconds) {
        // A later put under the same key replaces both the value and its expiry.
        Cache.get().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public static void remove(String key) {
        Cache.get().remove(key);
    }
}
