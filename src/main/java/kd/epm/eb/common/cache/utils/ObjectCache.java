/*
 * Interns values: valueOf returns the first stored instance equal to the argument, so equal
 * objects passed through one ObjectCache share an instance.
 */
package kd.epm.eb.common.cache.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  基础缓存工具,复用相等的对象实例
 *
 */
public class ObjectCache {

    private final Map<Object, Object> cacheMap = new ConcurrentHashMap<>();

    public static ObjectCache get(){
        return new ObjectCache();
    }

    public <T>T valueOf(T value){
        if (value == null){
            return null;
        }
        return (T) cacheMap.computeIfAbsent(value,f->value);
    }



}
