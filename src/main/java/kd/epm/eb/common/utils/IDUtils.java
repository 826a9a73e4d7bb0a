package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Id helpers. An id is empty when it is null or 0; it is null only when it is null.
 */
public class IDUtils {

    public static boolean isEmptyLong(Long id) {
        // 0 counts as empty: isEmptyLong(0L) is true, while isNull(0L) is false.
        return id == null || id == 0L;
    }

    public static boolean isNotEmptyLong(Long id) {
        return !isEmptyLong(id);
    }

    public static boolean isNull(Long id) {
        return id == null;
    }

    public static boolean isNotNull(Long id) {
        return id != null;
    }

    public static boolean equals(Long id1, Long id2) {
        return Objects.equals(id1, id2);
    }

    /**
     * A number, or a text holding one, as a Long; null, blank text and anything else give null.
     */
    public static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            // Other numbers are truncated by longValue, so 3.9 gives 3.
            return ((Number) value).longValue();
        }
        if (value instanceof String && StringUtils.isNotBlank((String) value)) {
            try {
                // Text is trimmed first, so " 42 " gives 42. "4.2" and numbers beyond the long
                // range give null.
                return Long.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static Collection<Long> toLongs(Collection<?> values) {
        // Values that don't convert are dropped, so the result can be shorter than the input. A
        // null collection throws.
        List<Long> ids = new ArrayList<>(values.size());
        for (Object value : values) {
            Long id = toLong(value);
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }
}
