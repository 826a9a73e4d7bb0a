package kd.epm.eb.common.utils.base;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class StrUtils {

    /**
     * Fills each "{}" in the pattern with the next argument; placeholders left over stay as they are.
     */
    public static String format(String pattern, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            // Filled left to right: format("{} of {}", 3) gives "3 of {}". Arguments beyond the
            // placeholders are dropped.
            int at = pattern.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            // A null argument is written as "null".
            text.append(pattern, from, at).append(arg);
            from = at + 2;
        }
        return text.append(pattern.substring(from)).toString();
    }

    /**
     * A random UUID without its dashes.
     */
    public static String getSimpleUuidIdString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The Base64 text of the string's UTF-8 bytes; null stays null.
     */
    public static String getBase64EncodeString(String text) {
        if (text == null) {
            return null;
        }
        // Always UTF-8, whatever the platform's default charset.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
