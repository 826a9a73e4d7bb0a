// Stand-in for the host platform: the named text values that an OLAP function takes and gives back.
package kd.bos.olap.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyBag {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void set(String name, String value) {
        values.put(name, value);
    }

    public String get(String name) {
        return values.get(name);
    }
}
