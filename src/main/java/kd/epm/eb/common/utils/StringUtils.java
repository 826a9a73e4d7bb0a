package kd.epm.eb.common.utils;

/**
 * The string helpers of commons-lang3, with the project's own additions.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * null gives "", anything else its text.
     */
    public static String toNoEmptyString(Object value) {
        // Takes any object. null gives "" rather than "null".
        return value == null ? "" : value.toString();
    }
}
