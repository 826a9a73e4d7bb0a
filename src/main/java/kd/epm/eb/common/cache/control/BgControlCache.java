package kd.epm.eb.common.cache.control;

import kd.epm.eb.common.utils.cache.AbstractCacheServiceHelper;

/**
 * 预算控制数据缓存：控制服务按模型缓存的数据，保存在共享缓存中
 */
public class BgControlCache extends AbstractCacheServiceHelper {

    private static final String CENTRALIZED = "bgcontrol_centralized_";

    /**
     * Drops the model's cached centralized control schemes, so that control reads them again.
     */
    public static void clearCentralized(Long modelId) {
        // The key is the prefix plus the id, as in "bgcontrol_centralized_42". Only that model's
        // entry is dropped.
        remove(CENTRALIZED + modelId);
    }
}
