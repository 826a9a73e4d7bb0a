/*
 * Stores string values in a form's page cache by key, and reads them back.
 */
package kd.epm.eb.common.utils.base;

import kd.bos.form.IPageCache;

/**
 * 页面缓存读写
 */
public class CacheUtils {

    public static void put(IPageCache pageCache, String key, String value) {
        pageCache.put(key, value);
    }

    public static String get(IPageCache pageCache, String key) {
        return pageCache.get(key);
    }
}
