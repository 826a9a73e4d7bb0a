/*
 * Stores and reads lists of AdjustSaveDto in the cache inherited from AbstractCacheServiceHelper,
 * as one Base64-serialized string per key. Reads do not throw: a missing key, a null result or any
 * exception yields an empty list, with exceptions logged. Writes pass a timeout argument of 18000
 * and only log failures, and clearCache removes the key.
 */
package kd.epm.eb.common.adjrecord;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.utils.cache.AbstractCacheServiceHelper;

/**
 * 数据调整记录缓存 AdjustRecordCacheHelper
 */
public class AdjustRecordCacheHelper extends AbstractCacheServiceHelper {

    private static final Log log = LogFactory.getLog(AdjustRecordCacheHelper.class);

    /**
     * 获取调整记录缓存数据
     * @param key
     * @return
     */
    public static List<AdjustSaveDto> getAdjustRecordCache(String key) {
        List<AdjustSaveDto> adjustSaveDtos = new ArrayList<>(16);
        try{
            String cacheStr = get(key, String.class);
            if (cacheStr != null) {
                // The cast is unchecked; a stored value that is not a List fails here and is
                // caught below, so the empty list is returned.
                adjustSaveDtos = (List<AdjustSaveDto>) SerializationUtils.deSerializeFromBase64(cacheStr);
                if(adjustSaveDtos == null) {
                    adjustSaveDtos = new ArrayList<>(16);
                }
            }
        }catch (Exception e) {
            log.error("getAdjustRecordCache-error,",e);
        }
        return adjustSaveDtos;
    }

    /**
     * 保存调整记录缓存
     * @param key
     * @param adjustSaveDtos
     */
    public static void saveAdjustRecordCache(String key,List<AdjustSaveDto> adjustSaveDtos) {
        try{
            put(key,SerializationUtils.serializeToBase64(adjustSaveDtos), 18000);
        }catch (Exception e) {
            log.error("saveAdjustRecordCache-error", e);
        }
    }

    public static void clearCache(String key) {
        remove(key);
    }

}
