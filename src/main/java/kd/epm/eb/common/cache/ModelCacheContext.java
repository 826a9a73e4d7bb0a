package kd.epm.eb.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.epm.eb.common.cache.impl.ModelCacheHelper;

/**
 * The model caches, one a model, built on first use.
 */
public class ModelCacheContext {

    private static final Map<Long, IModelCacheHelper> CACHES = new ConcurrentHashMap<>();

    public static IModelCacheHelper getOrCreate(Long modelId) {
        // Builds at most one cache per model id, atomically. Nothing here evicts it, so later
        // model changes stay unseen. A null id throws NullPointerException.
        return CACHES.computeIfAbsent(modelId, ModelCacheHelper::new);
    }
}
