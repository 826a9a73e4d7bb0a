package kd.epm.eb.common.utils.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * A text cache shared by the whole application; each entry expires after the time it was set with.
 */
public class Cache {

    private static final Cache INSTANCE = new Cache();

    /**
     * Each entry is {value, expiry as epoch milliseconds}.
     */
    private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

    public static Cache get() {
        return INSTANCE;
    }

    public void set(String key, String value, int time, TimeUnit unit) {
        // The expiry is absolute: set at 1,000 ms for 5 seconds, the entry expires at 6,000 ms.
        entries.put(key, new Object[]{value, System.currentTimeMillis() + unit.toMillis(time)});
    }

    /**
     * The value, or null when there is none or it has expired.
     */
    public String get(String key) {
        Object[] entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        // An entry whose expiry equals the current time already counts as expired.
        if ((Long) entry[1] <= System.currentTimeMillis()) {
            // The two-argument remove drops only this entry, so a value set again in the meantime
            // is kept.
            entries.remove(key, entry);
            return null;
        }
        return (String) entry[0];
    }

    public void remove(String key) {
        entries.remove(key);
    }
}
