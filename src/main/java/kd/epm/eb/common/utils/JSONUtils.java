package kd.epm.eb.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public class JSONUtils {

    /**
     * Reads JSON text into the type; blank text, or text that is not JSON, gives null.
     */
    public static <T> T parse(String json, Class<T> type) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            // Only JSONException is caught. Other failures during mapping still propagate.
            return JSON.parseObject(json, type);
        } catch (JSONException e) {
            return null;
        }
    }
}
