// Stand-in for the host platform: resource strings. The host looks the text up by key and language;
// here the given text is returned, formatted with its arguments.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }

    /** Replaces %1, %2, ... in the text with the arguments in order. */
    public static String loadResFormat(String text, String key, String project, Object... args) {
        String result = text;
        for (int i = args.length; i >= 1; i--) {
            result = result.replace("%" + i, String.valueOf(args[i - 1]));
        }
        return result;
    }
}
