// Stand-in for the host platform: the language of the current session, the JVM's default here.
package kd.bos.lang;

import java.util.Locale;

public class Lang {

    private static final Lang CURRENT = new Lang();

    public static Lang get() {
        return CURRENT;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }
}
