/*
 * Loads, queries and deletes epm_dimensionrelation records, each a relation header with dimension
 * entries ordered by seq and scoped to a model and optionally to business models. Each relation's
 * version is stored on the record and mirrored in the shared cache for two hours under a key of
 * account, model and relation. getVersion reads the cache first and falls back to loadVersion,
 * while updateVersion saves a newly generated global id and reloads it so the cache holds the new
 * value. Deleting a relation also deletes its member rows through DimMemRelDao in one transaction.
 */
package kd.epm.eb.common.dimension.dimensionrelation.dao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.enums.dimensionEnums.DimRelationScope;
import kd.epm.eb.common.utils.CollectionUtils;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.cache.Cache;

import org.apache.commons.lang3.StringUtils;

public class DimRelDao {

    private static final Log log = LogFactory.getLog(DimRelDao.class);

    private static final String ENTITY_NAME = "epm_dimensionrelation";
    public static final String CACHE_DIM_RELATION_VER = "CACHE_DIM_RELATION_VER";

    /**
     * Every relation read here loads these entry fields; DimRelUpdateDao reads dimension.number,
     * dimview.id and seq from them.
     */
    private static final String selectField =
            "id, " +//维度关系标识Id
                    "affectrange, " +//影响范围
                    "enable," +//启用
                    "update," +//数据更新
                    "version, " +//数据版本号
                    "businessmodel," +//业务模型
                    "entryentity, " +//维度关系分录
                    "entryentity.dimension, " +//	维度编码
                    "entryentity.dimension.number, " +//	维度编码
                    "entryentity.dimension.name, " +//	维度名称
                    "entryentity.dimview, " +//	单视图
                    "entryentity.dimviews, " +//	维度视图集合
                    "entryentity.dimproperty, " +//	维度属性
                    "entryentity.dimproperty.name, " +//	维度属性
                    "entryentity.seq";//	维度顺序

    private static class InnerClass {
        private static final DimRelDao instance = new DimRelDao();
    }

    public static DimRelDao getInstance() {
        return InnerClass.instance;
    }

    /**
     * Returns 0 when the relation does not exist; only a found value is cached, so a missing
     * relation goes back to the database on every call.
     */
    private static Long loadVersion(long modelId, long relationId) {
        long version = 0;
        QFilter qFilter = new QFilter("id", "=", relationId);
        DynamicObject dyObj = BusinessDataServiceHelper.loadSingle(ENTITY_NAME, "version", qFilter.toArray());
        if (dyObj != null) {
            version = dyObj.getLong("version");
            Cache.get().set(buildCacheKey(modelId, relationId), String.valueOf(version), 2, TimeUnit.HOURS);
        }
        return version;
    }

    private static String buildCacheKey(long modelId, long relationId) {
        // For model 10 and relation 20 the key is CACHE_DIM_RELATION_VER_<accountId>_10_20, so
        // versions of different accounts and models never share an entry.
        return CACHE_DIM_RELATION_VER + "_" + RequestContext.get().getAccountId() + '_' + modelId + '_' + relationId;
    }

    /**
     * A cached value is converted with IDUtils.toLong and a blank one falls back to the database;
     * any exception is logged and 0 is returned instead of throwing.
     */
    public Long getVersion(long modelId, long relationId) {
        long versionId = 0;
        try {
            String version = Cache.get().get(buildCacheKey(modelId, relationId));
            if (StringUtils.isBlank(version)) {
                versionId = loadVersion(modelId, relationId);
            } else {
                versionId = IDUtils.toLong(version);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return versionId;
    }

    /**
     * 更新维度关系Version
     */
    public void updateVersion(long modelId, long relationId) {
        // An id that IDUtils treats as empty skips the update and leaves the cached version as it
        // is.
        if (IDUtils.isEmptyLong(relationId)) {
            return;
        }

        //更新新的版本号
        Long versionId = DBServiceHelper.genGlobalLongId();
        log.info("update dimension relation ver, relationId:{} newVer:{}", relationId, versionId);

        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(
                ENTITY_NAME,
                "id, version",
                new QFilter[]{new QFilter("id", "=", relationId)});

        dynamicObject.set("version", versionId);
        SaveServiceHelper.update(dynamicObject);

        // Re-reading after the save puts the new version in the cache, so getVersion returns it
        // without waiting for the two-hour expiry.
        loadVersion(modelId, relationId);

    }

    public DynamicObject getRelationById(Long modelId, Long relationId) {
        QFilter qFilter = new QFilter("model", "=", modelId);
        qFilter.and(new QFilter("id", "=", relationId));
        return BusinessDataServiceHelper.loadSingle(ENTITY_NAME, selectField, qFilter.toArray());
    }

    /**
     * 指定模型查询维度关系
     */
    public List<Long> getRelationIdByModel(Long modelId) {
        QFilter qFilter = new QFilter("model", "=", modelId);
        DynamicObject[] dyObjs = BusinessDataServiceHelper.load(ENTITY_NAME, selectField, qFilter.toArray());
        if (dyObjs.length == 0) {
            return Collections.emptyList();
        }
        return Arrays.stream(dyObjs).map(
                dyObj -> dyObj.getLong("id")
        ).collect(Collectors.toList());
    }

    /**
     * 查询指定业务模型和业务模型关系
     *
     * @param modelId    模型id
     * @param bizModelId 业务模型id
     */
    public List<Long> getRelationIdByBizModel(Long modelId, Long bizModelId) {
        QFilter qFilter = new QFilter("model", "=", modelId);
        // Only relations with BIZMODEL range whose business-model set holds bizModelId are
        // returned; relations of other ranges are left out even if they list that business model.
        qFilter.and("businessmodel.fbasedataid_id", "=", bizModelId).and(new QFilter("affectrange", "=", DimRelationScope.BIZMODEL.getIndex()));
        DynamicObject[] dyObjs = BusinessDataServiceHelper.load(ENTITY_NAME, selectField, qFilter.toArray());
        if (dyObjs.length == 0) {
            return Collections.emptyList();
        }
        return Arrays.stream(dyObjs).map(
                dyObj -> dyObj.getLong("id")
        ).collect(Collectors.toList());
    }

    public DynamicObjectCollection getRelationDimension(String relationId) {
        // The id arrives as text, so a non-numeric value throws NumberFormatException before any
        // query runs.
        QFilter[] qFilters = (new QFilter("id", "=", Long.parseLong(relationId))).toArray();
        return QueryServiceHelper.query(ENTITY_NAME, selectField, qFilters, "entryentity.seq");
    }

    /**
     * 指定模型查询维度关系
     */
    public DynamicObject[] getRelation(Long modelId, Long bizModelId, List<Long> relationIds) {
        // Only enabled relations of the model come back. One qualifies when its id is in
        // relationIds or it is bound to bizModelId with BIZMODEL range: for ids [5, 6] and
        // business model 9 that is id in (5, 6) or (business model 9 and BIZMODEL range). A
        // bizModelId of null or 0 drops the second alternative.
        QFilter qFilter = new QFilter("model", "=", modelId);
        qFilter.and(new QFilter("enable", "=", "1"));
        QFilter scopeFilter = null;
        if (relationIds != null && !relationIds.isEmpty()) {
            scopeFilter = new QFilter("id", "in", relationIds);
        }
        if (bizModelId != null && bizModelId != 0) {
            QFilter bizModelFilter = new QFilter("businessmodel.fbasedataid_id", "=", bizModelId)
                    .and(new QFilter("affectrange", "=", DimRelationScope.BIZMODEL.getIndex()));
            if (scopeFilter == null) {
                scopeFilter = bizModelFilter;
            } else {
                scopeFilter.or(bizModelFilter);
            }
        }
        // When neither relationIds nor bizModelId is given, scopeFilter stays null and this line adds
        // a null filter.
        qFilter.and(scopeFilter);
        return BusinessDataServiceHelper.load(ENTITY_NAME, selectField, qFilter.toArray());
    }

    public DynamicObject[] getNeedUpdateRelation(Long modelId, List<Long> relationIds) {
        QFilter qFilter = new QFilter("model", "=", modelId);
        // update "0" marks relations not yet migrated; DimRelUpdateDao.updateRel sets it to "1" so
        // they are not returned again. Without relationIds every such relation of the model is
        // returned.
        qFilter.and("update", "=", "0");
        if (CollectionUtils.isNotEmpty(relationIds)) {
            qFilter.and("id", "in", relationIds);
        }

        return BusinessDataServiceHelper.load(ENTITY_NAME, selectField, qFilter.toArray());
    }

    public void deleteRelation(long relationId) {
        // Member rows are deleted only when the header delete removed at least one row. Both
        // deletes share one transaction, and any failure rolls both back, is logged and is
        // rethrown as KDBizException with the message.
        try (TXHandle tx = TX.required()) { // 开启事务
            try {
                int size = DeleteServiceHelper.delete(ENTITY_NAME, new QFilter[]{new QFilter("id", "=", relationId)});
                if (size > 0) {
                    DimMemRelDao.getInstance().deleteByRelation(relationId);
                }
            } catch (Throwable e) {
                tx.markRollback();
                log.error(e.getMessage(), e);
                throw new KDBizException(e.getMessage());
            }
        }
    }

}
