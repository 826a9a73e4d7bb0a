// Stand-in for the host platform: a text in several languages, keyed by language code; the text given
// to the constructor is the default language's (zh_CN).
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocaleString implements ILocaleString, Serializable {

    private static final long serialVersionUID = 1L;
    private static final String DEFAULT = "zh_CN";

    private final Map<String, String> values = new HashMap<>();

    public LocaleString() {
    }

    public LocaleString(String text) {
        values.put(DEFAULT, text);
    }

    @Override
    public String getDefaultItem() {
        return values.get(DEFAULT);
    }

    @Override
    public String getLocaleValue() {
        return getDefaultItem();
    }

    @Override
    public String getLocaleValue_en() {
        return values.get("en_US");
    }

    @Override
    public String getLocaleValue_zh_CN() {
        return values.get(DEFAULT);
    }

    @Override
    public String getLocaleValue_zh_TW() {
        return values.get("zh_TW");
    }

    @Override
    public String toString() {
        return String.valueOf(getDefaultItem());
    }
}
