package kd.epm.eb.common.utils.base;

import kd.epm.eb.common.utils.IDUtils;

public class ObjUtils {

    /**
     * The text of a value; null stays null.
     */
    public static String getString(Object value) {
        // Unlike StringUtils.toNoEmptyString, null stays null rather than becoming "".
        return value == null ? null : value.toString();
    }

    /**
     * A number or numeric text as a Long; anything else gives null.
     */
    public static Long getLong(Object value) {
        return IDUtils.toLong(value);
    }
}
