/*
 * Migrates dimension relations still flagged update "0". It fills empty per-slot view fields on
 * their member rows, writes each relation's dimension views as rows of t_eb_dimensionrelation_v,
 * and flags the relations as updated. Data comes from DimRelDao and DimMemRelDao, and default
 * views come from the model cache. All writes happen at the end inside one transaction, so a
 * failure leaves nothing half migrated.
 */
package kd.epm.eb.common.dimension.dimensionrelation.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.View;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.IDUtils;

import org.apache.commons.collections4.CollectionUtils;

public class DimRelUpdateDao {
	

	private static final Log log = LogFactory.getLog(DimRelUpdateDao.class);


	private static class InnerClass {
		private static final DimRelUpdateDao instance = new DimRelUpdateDao();
	}

	public static DimRelUpdateDao getInstance() {
		return InnerClass.instance;
	}

	public void updateRel(Long modelId, List<Long> relationIds) {
		DynamicObject[] relations = DimRelDao.getInstance().getNeedUpdateRelation(modelId, relationIds);
		if (relations.length == 0)
			return;
		List<Long> relIds = Arrays.stream(relations).map(rel -> rel.getLong("id")).collect(Collectors.toList());
		QFilter qFilter = new QFilter("relationid", "in", relIds);
		// Zero start and page count load every member row of the selected relations without
		// paging.
		List<DynamicObject> oldMember = DimMemRelDao.getInstance().getData(qFilter, 0, 0);
		IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
		// fill missing view fields of existing member relations
		oldMember.forEach(old -> {
			Long relationId = old.getLong("relationid.id");
			// Linear search over the loaded relations; a member whose relation is not among them
			// is left unchanged.
			Optional<DynamicObject> relation = Arrays.stream(relations).filter(rel -> relationId.equals(rel.getLong("id")))
					.findFirst();
			if (relation.isPresent()) {
				DynamicObject dynamicObject = relation.get();
				DynamicObjectCollection entry = dynamicObject.getDynamicObjectCollection("entryentity");
				for (DynamicObject dimension : entry) {
					String dimNumber = dimension.getString("dimension.number");
					Long viewId = dimension.getLong("dimview.id");
					int seq = dimension.getInt("seq");
					String fieldName = "dimension" + seq + "view";
					if (!View.NoViewDimNums.contains(dimNumber) && IDUtils.isEmptyLong(viewId)) {
						viewId = modelCache.getDefaultViewIdOnDim(dimNumber);
					}
					if (IDUtils.isEmptyLong(old.getLong(fieldName + ".id")) && !View.NoViewDimNums.contains(dimNumber)) {
						old.set(fieldName, viewId);
					}
				}
			}
		});
		List<Object[]> newViewData = new ArrayList<>(16);
		for (DynamicObject relation : relations) {
			// The "1" flag is saved with the relations below, so getNeedUpdateRelation will not
			// return them again.
			relation.set("update", "1");
			DynamicObjectCollection entry = relation.getDynamicObjectCollection("entryentity");
			for (DynamicObject dimension : entry) {
				Long id = GlobalIdUtil.genGlobalLongId();
				Long entryId = dimension.getLong("id");
				Long viewId = dimension.getLong("dimview.id");
				String dimNumber = dimension.getString("dimension.number");
				if (View.NoViewDimNums.contains(dimNumber))
					continue;
				if (IDUtils.isEmptyLong(viewId)) {
					viewId = modelCache.getDefaultViewIdOnDim(dimNumber);
				}
				// Each row holds a new primary key, the entry id and the view id, matching fpkid,
				// fentryid and fbasedataid; an entry without its own view gets the dimension's
				// default view.
				Object[] newRowData = new Object[]{id, entryId, viewId};
				newViewData.add(newRowData);
			}
		}
		String viewInsertSql = "insert into t_eb_dimensionrelation_v(fpkid,fentryid,fbasedataid) values (?,?,?)";
		// Relations, member rows and view rows are written together; any failure marks rollback,
		// is logged and is rethrown as KDBizException with only the message.
		try (TXHandle tx = TX.required()) {
			try {
				SaveServiceHelper.save(relations);
				if (CollectionUtils.isNotEmpty(oldMember)) {
					SaveServiceHelper.save(oldMember.toArray(new DynamicObject[0]));
				}
				if (CollectionUtils.isNotEmpty(newViewData)) {
					DB.executeBatch(BgBaseConstant.epm, viewInsertSql, newViewData);
				}
			} catch (Throwable e) {
				tx.markRollback();
				log.error(e.getMessage(), e);
				throw new KDBizException(e.getMessage());
			}
		}
	}
	
}
