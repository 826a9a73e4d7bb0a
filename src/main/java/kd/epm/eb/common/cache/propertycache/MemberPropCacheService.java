package kd.epm.eb.common.cache.propertycache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;

/**
 * The custom member property caches, one a model, built on first use.
 */
public class MemberPropCacheService {

    private static final Map<Long, MemberPropCache> CACHES = new ConcurrentHashMap<>();

    public static MemberPropCache getOrCreate(Long modelId) {
        // A model's cache is built once on the first call and then kept; this method never
        // rebuilds it.
        return CACHES.computeIfAbsent(modelId, MemberPropCache::new);
    }
}
