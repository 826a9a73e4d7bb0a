// Stand-in for the host platform: the values a form page keeps between requests. Big objects are kept
// apart from plain values, as the host does.
package kd.bos.form;

import java.util.Map;

public interface IPageCache {

    String get(String key);

    Map<String, String> getAll();

    void put(String key, String value);

    void remove(String key);

    String getBigObject(String key);

    void putBigObject(String key, String value);

    void removeBigObject(String key);
}
