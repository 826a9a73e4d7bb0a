package kd.epm.eb.common.cache.impl.perm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.epm.eb.common.permission.DimMembPermUtil;
import kd.epm.eb.common.permission.MembPermRecordUtil;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;

/**
 * The second-level cache of users' member data permissions, shared by all threads: per model,
 * business model, dimension (or dimension group) and user, read from the records on first use.
 */
public class DimMembPermCacheContext {

    /**
     * Entries live until reload removes them. The key joins model, business model, dimension or
     * dimension group, and user with dots. Example: model 1, business model 2, Entity and user 5
     * give "1.2.Entity.5".
     */
    private static final Map<String, MemberPermCacheItem> CACHE = new ConcurrentHashMap<>(16);

    /**
     * The user's read and write permissions in the dimension, given to him or to his user groups
     * (refUserIds); reload reads them from the records again.
     */
    public static MemberPermCacheItem getOrCreateSingleDimPerm(Long modelId, Long bizModelId, String dimNum, Long userId,
            List<Long> refUserIds, boolean reload) {
        // refUserIds are not part of the key, so the groups counted at the first load stay until
        // reload.
        String key = modelId + "." + bizModelId + "." + dimNum + "." + userId;
        if (reload) {
            CACHE.remove(key);
        }
        // computeIfAbsent reads the records at most once per key, even under concurrent calls.
        return CACHE.computeIfAbsent(key, k -> {
            List<SinglePermInfo> permInfos = DimMembPermUtil.parseSingleDimPerm(modelId, bizModelId, dimNum, refUserIds,
                    Arrays.asList(DimMembPermType.READ, DimMembPermType.WRITE));
            // Read comes first and write second, in the order the types were asked for. A
            // single-dimension item holds no group rows.
            return new MemberPermCacheItem(permInfos.get(0), permInfos.get(1), null);
        });
    }

    /**
     * The data permission rows in the dimension group of each user or user group; the ones not
     * cached yet are read together.
     */
    public static Map<Long, MemberPermCacheItem> batGetOrCreateMultiPerm(Long modelId, Long bizModelId, List<String> dimNums,
            List<Long> refUserIds) {
        // Dimension numbers are joined with "!!" in the given order. ["Entity", "Account"] gives
        // "1.2.Entity!!Account.", and the reverse order is a separate entry.
        String keyPrefix = modelId + "." + bizModelId + "." + String.join("!!", dimNums) + ".";
        // Only users not cached yet are read, all in one call.
        List<Long> toLoadIds = refUserIds.stream().filter(uid -> !CACHE.containsKey(keyPrefix + uid)).collect(Collectors.toList());
        if (!toLoadIds.isEmpty()) {
            Map<Long, List<RowRecord>> userRows = MembPermRecordUtil.getUserPermRowRecords(modelId, bizModelId, dimNums, toLoadIds,
                    PermGroupEnum.DATA, false, true, false);
            // A user with no rows gets an empty list, so he is cached too and not read again.
            toLoadIds.forEach(uid -> CACHE.put(keyPrefix + uid,
                    new MemberPermCacheItem(null, null, userRows.getOrDefault(uid, new ArrayList<>()))));
        }
        Map<Long, MemberPermCacheItem> userPermInfos = new HashMap<>(refUserIds.size());
        refUserIds.forEach(uid -> userPermInfos.put(uid, CACHE.get(keyPrefix + uid)));
        return userPermInfos;
    }
}
