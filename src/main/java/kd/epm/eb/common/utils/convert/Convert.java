package kd.epm.eb.common.utils.convert;

import java.math.BigDecimal;

import kd.epm.eb.common.utils.ConvertUtils;

public class Convert {

    /**
     * A number or numeric text as a BigDecimal; anything else gives null.
     */
    public static BigDecimal toBigDecimal(Object value) {
        return ConvertUtils.toDecimal(value);
    }

    /**
     * A Boolean as it is; "true"/"1" and "false"/"0" (any case), and numbers (0 is false); anything
     * else, null included, gives the default.
     */
    public static boolean toBool(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // intValue truncates, so 0.5 is false, and so is the long 4294967296, whose low 32
            // bits are zero.
            return ((Number) value).intValue() != 0;
        }
        if (value != null) {
            // Surrounding spaces are ignored, so " TRUE " counts as true.
            String text = value.toString().trim();
            // Only "1" and "0" are read as numeric text; "2" or "yes" fall through to the default.
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }
}
