/*
 * Per-thread memo cache: each public lookup builds a string key from a fixed prefix plus its
 * arguments. On the first call in a thread it computes the value through a helper service and
 * stores it in one HashMap held by a ThreadLocal. Later calls with the same key on the same thread
 * reuse that value instead of querying again. Two flag setters put marker entries in the same map,
 * and their matching check methods test for them. Every entry, flags included, lives until
 * remove() clears the thread's map, so cached permission and model data stay fixed for that thread
 * until then.
 */
package kd.epm.eb.common.cache.threadlocal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.permission.FunPermissionHelper;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.membPerm.DimMemberPermChecker;
import kd.epm.eb.common.utils.DataSourceUtils;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.UserUtils;

/**
 * 线程参数,增加本地缓存控制
 *
 */
public class EpmThreadLocalUtils {

    /**
     * Created lazily per thread through withInitial, so get() never returns null here; a plain
     * HashMap is enough because each thread only ever sees its own map.
     */
    private static final ThreadLocal<Map<String, Object>> COMM_LOCAL = ThreadLocal.withInitial(HashMap::new);

    //有权限的模型ID{applicationNum.userId}
    private static final String LIMIT_MODEL_PERM_KEY = "LIMIT_MODEL_PERM_KEY";
    //用户有权限并当前有效的模型ID{applicationNum.entity}
    private static final String EFFECTIVE_MODEL_PERM_KEY = "EFFECTIVE_MODEL_PERM_KEY";
    //科目号码校验 {dataSourceId + accountId}
    private static final String EPM_SHREK_CHECK_ACCOUNT_KEY = "EPM_SHREK_CHECK_ACCOUNT_KEY";
    //调整数据查询结果{filter}
    private static final String EPM_DECOMPOSE_ADJUST_DATA_KEY = "EPM_DECOMPOSE_ADJUST_DATA_KEY";
    //成员权限-编码{userId/dimension/modelId/bizModelId/viewId/permTypeEnum/needHasPerm}
    private static final String EPM_PERM_DATA_KEY = "EPM_PERM_NUM_DATA_KEY";

    //成员权限-ID{dimension/modelId/bizModelId/viewId/permTypeEnum/needHasPerm}
    private static final String EPM_PERM_ID_DATA_KEY = "EPM_PERM_ID_DATA_KEY";

    //成员授权-chcker{modelId.datasetId.userId.permType}
    private static final String EPM_PERM_CHECK_DATA_KEY = "EPM_PERM_CHECK_DATA_KEY";


    /**
     * Prefix for the per-model no-check marker; the model id is appended directly, with no
     * separator.
     */
    private static final String DIM_VER_CHECK = "DIM_VER_NO_CHECK_KEY";


    /**
     * Key prefix for the member lists cached by getMemberRange.
     */
    private static final String DIM_VIEW_MEM_RANGE = "DIM_VIEW_MEM_RANGE";

    //预算接口业务自定义的是否导出模式
    private static final String BUDGET_EXPORT_FLAG="BUDGET_EXPORT_FLAG";


    /**
     * Protected so subclasses reach the same per-thread map; most lookups below go through it,
     * while the flag methods use COMM_LOCAL directly.
     */
    protected static ThreadLocal<Map<String, Object>> getCommLocal() {
        return COMM_LOCAL;
    }

    /**
     * A null application becomes "nullApp", so the key still gets a distinct segment instead of
     * failing on getIndex().
     */
    private static String getApplicationNum(ApplicationTypeEnum application) {
        return application != null ? application.getIndex() : "nullApp";
    }

    /**
     * 清除LoaclThread,避免浪费空间（可能出现线程池）
     */
    public static void remove() {
        // Drops the whole map, both flags included, and the next get() on this thread starts from
        // a fresh empty map; on pooled threads, skipping this leaves entries visible to the next
        // task run by that thread.
        getCommLocal().remove();
    }

    /**
     * Falls back to the current user when IDUtils.isNull reports userId unset, so the key uses the
     * resolved id, e.g. "LIMIT_MODEL_PERM_KEY.<app index>.42". Returns a copy of the cached set so
     * caller changes never reach the cache; a non-Set result gives an empty set.
     */
    public static Set<Long> getLimitedModelListByUser(ApplicationTypeEnum application, Long userId) {
        Map<String, Object> _dataMap = getCommLocal().get();
        Long _userId;
        if (IDUtils.isNull(userId)) {
            _userId = UserUtils.getUserId();
        } else {
            _userId = userId;
        }
        Set<Long> modelIds = new HashSet<>();
        String _localKey = LIMIT_MODEL_PERM_KEY + "." + getApplicationNum(application) + '.' + _userId;
        // HashMap.computeIfAbsent stores nothing when the loader returns null, so a null result is
        // recomputed on every call.
        Object _result = _dataMap.computeIfAbsent(_localKey, f -> ModelServiceHelper.$getLimitedModelListByUser(application, _userId));
        if (_result instanceof Set) {
            modelIds = new HashSet<>((Set<Long>) _result);
        }
        return modelIds;
    }


    /**
     * Keyed by application and entity only; like the method above it returns a copy, or an empty
     * set when the cached value is not a Set.
     */
    public static Set<Long> getEffectiveByPermModel(String entity, ApplicationTypeEnum application) {
        Map<String, Object> _dataMap = getCommLocal().get();
        Set<Long> modelIds = new HashSet<>();
        String _localKey = EFFECTIVE_MODEL_PERM_KEY + "." + getApplicationNum(application) + '.' + entity;
        Object _result = _dataMap.computeIfAbsent(_localKey, f -> FunPermissionHelper.$getEffectiveByPermModel(entity, application));
        if (_result instanceof Set) {
            modelIds = new HashSet<>((Set<Long>) _result);
        }
        return modelIds;
    }

    /**
     * Defaults to true when the cached value is not a Boolean, which includes a null loader result
     * that is also never stored.
     */
    public static boolean verifyAccountId(Long dataSourceId, String accountId) {
        Map<String, Object> _dataMap = getCommLocal().get();
        boolean verify = true;
        String _localKey = EPM_SHREK_CHECK_ACCOUNT_KEY + "." + dataSourceId + '.' + accountId;
        Object _result = _dataMap.computeIfAbsent(_localKey, f -> DataSourceUtils.$verifyAccountByPrivate(dataSourceId, accountId));
        if (_result instanceof Boolean) {
            verify = (boolean) _result;
        }
        return verify;
    }

    /**
     * The key is the prefix plus filter.toString(); the cached collection itself is returned, not
     * a copy, so a caller's changes are visible to later calls on this thread.
     */
    public static DynamicObjectCollection getAdjustDys(String entity, String field, QFilter filter) {
        Map<String, Object> _dataMap = getCommLocal().get();
        DynamicObjectCollection result = new DynamicObjectCollection();
        String _localKey = EPM_DECOMPOSE_ADJUST_DATA_KEY + "." + filter.toString();
        Object _result = _dataMap.computeIfAbsent(_localKey, f ->
                QueryServiceHelper.query(entity, field, filter.toArray()));
        if (_result instanceof DynamicObjectCollection) {
            result = (DynamicObjectCollection) _result;
        }
        return result;
    }


    /**
     * Delegates with the current user id, so it shares one cache entry with an explicit call that
     * passes that same user.
     */
    public static Set<String> getPermMembNumbers(String dimensionNumber, Long modelId, Long bizModelId, Long viewId, DimMembPermType permTypeEnum, boolean needHasPerm) {
        return getPermMembNumbers(UserUtils.getUserId(), dimensionNumber, modelId, bizModelId, viewId, permTypeEnum, needHasPerm);

    }

    /**
     * The key covers all seven arguments. Returns a fresh copy of the cached set, or null rather
     * than an empty set when the helper result is not a Set.
     */
    public static Set<String> getPermMembNumbers(Long userId, String dimensionNumber, Long modelId, Long bizModelId, Long viewId, DimMembPermType permTypeEnum, boolean needHasPerm) {
        Map<String, Object> _dataMap = getCommLocal().get();
        Set<String> result = null;
        String _localKey = EPM_PERM_DATA_KEY + "." + userId + '.' + dimensionNumber + "." + modelId + '.' + bizModelId + '.' + viewId + "." + permTypeEnum + "." + needHasPerm;
        Object _result = _dataMap.computeIfAbsent(_localKey, f -> DimMembPermHelper
                .getPermMembNumbers(userId, dimensionNumber, modelId, bizModelId, viewId, permTypeEnum, needHasPerm));
        if (_result instanceof Set) {
            result = new HashSet<>((Set<String>) _result);
        }
        return result;
    }

    /**
     * Same pattern as getPermMembNumbers, but no user id enters the key or the helper call;
     * returns null when the result is not a Set.
     */
    public static Set<Long> getPermMembIds(String dimensionNumber, Long modelId, Long bizModelId, Long viewId, DimMembPermType permTypeEnum, boolean needHasPerm) {
        Map<String, Object> _dataMap = getCommLocal().get();
        Set<Long> result = null;
        String _localKey = EPM_PERM_ID_DATA_KEY + "." + dimensionNumber + "." + modelId + '.' + bizModelId + '.' + viewId + "." + permTypeEnum + "." + needHasPerm;
        Object _result = _dataMap.computeIfAbsent(_localKey, f -> DimMembPermHelper
                .getPermMembIds(dimensionNumber, modelId, bizModelId, viewId, permTypeEnum, needHasPerm));
        if (_result instanceof Set) {
            result = new HashSet<>((Set<Long>) _result);
        }
        return result;
    }

    /**
     * Passes a null user, which appears as "null" in the key, so this entry is separate from one
     * built with an explicit user id.
     */
    public static DimMemberPermChecker getWritePermChecker(Long modelId, Long datasetId) {
        return getPermChecker(modelId, datasetId, null, DimMembPermType.WRITE);
    }

    public static DimMemberPermChecker getPermChecker(Long modelId, Long datasetId, Long userId, DimMembPermType permType) {
        Map<String, Object> _dataMap = getCommLocal().get();
        String _localKey = EPM_PERM_CHECK_DATA_KEY + "." + modelId + '.' + datasetId + '.' + userId + "." + permType;

        // The cached checker instance itself is returned and shared by every caller on this thread
        // with the same model, dataset, user and type.
        return (DimMemberPermChecker) _dataMap.computeIfAbsent(_localKey,
                f -> DimMembPermHelper.getPermChecker(modelId, datasetId, userId, permType));

    }

    /**
     * Marks the model so needDimCheckVersion returns false for it until remove(); the set() call
     * just stores the same map back.
     */
    public static void setDimNoCheckVersion(long modelId) {
        String key = DIM_VER_CHECK + modelId;
        Map<String, Object> map = COMM_LOCAL.get();
        map.put(key, "noCheck");
        COMM_LOCAL.set(map);
    }

    /**
     * True unless setDimNoCheckVersion ran for this model on this thread since the last remove().
     */
    public static boolean needDimCheckVersion(long modelId) {
        String key = DIM_VER_CHECK + modelId;
        Map<String, Object> map = COMM_LOCAL.get();
        return !(map != null && map.containsKey(key));
    }


    /**
     * Loads through the model cache only on the first request per key; the cached list itself is
     * returned to every caller.
     */
    public static List<Member> getMemberRange(long modelId, String dimNumber, long viewId, String memNumber, int range) {
        Map<String, Object> _dataMap = COMM_LOCAL.get();
        String _localKey = DIM_VIEW_MEM_RANGE + "." + modelId + '.' + dimNumber + "." + viewId + "." + memNumber + "." + range;

        return (List<Member>) _dataMap.computeIfAbsent(_localKey, f -> {
            IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
            return modelCache.getMember(dimNumber, viewId, memNumber, range);
        });


    }

    /**
     * Thread-scoped flag that only remove() clears.
     */
    public static void setBudgetExportFlag() {
        String key = BUDGET_EXPORT_FLAG;
        Map<String, Object> map = COMM_LOCAL.get();
        map.put(key, "export");
        COMM_LOCAL.set(map);
    }


    /**
     * Reports whether setBudgetExportFlag ran on this thread since the last remove().
     */
    public static boolean budgetExporgFlag() {
        String key = BUDGET_EXPORT_FLAG;
        Map<String, Object> map = COMM_LOCAL.get();
        return map!=null  && map.containsKey(key);
    }

}
