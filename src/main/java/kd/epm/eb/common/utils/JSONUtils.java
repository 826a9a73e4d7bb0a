package kd.epm.eb.common.utils;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

    /**
     * Reads JSON text into the type; blank text gives null.
     */
    public static <T> T parse(String json, Class<T> type) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        return JSON.parseObject(json, type);
    }
}
