package kd.epm.eb.common.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvertUtils {

    /**
     * Longer patterns must stay before shorter ones. parse stops once the pattern is used up, so
     * text with a time would match yyyy-MM-dd too and lose the time.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd"};

    /**
     * The date a text names, tried against the usual patterns; blank or unreadable text gives null.
     */
    public static Date from(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            // A new format on each try, since SimpleDateFormat keeps state and is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Strict: month 13 fails instead of rolling over into the next year.
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * A number or numeric text as a BigDecimal; null, blank and non-numeric text give null.
     */
    public static BigDecimal toDecimal(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            // Returned as is, keeping its scale.
            return (BigDecimal) value;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            // Built from the text, so a Double keeps its printed form: 0.1 gives 0.1, not its
            // binary expansion.
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long toLong(String text) {
        return IDUtils.toLong(text);
    }
}
