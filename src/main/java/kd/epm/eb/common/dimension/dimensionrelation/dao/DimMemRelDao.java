/*
 * Reads and deletes rows of the epm_dimmemberrelation entity. These member-level rows belong to
 * one dimension relation through relationid and carry six dimension slots, each with member, range
 * and view fields, plus a period span and a dseq order. Loads use SELECT_FIELD and are ordered by
 * dseq, while counts and the highest dseq are read as aggregate rows. Deleting members by id also
 * changes the parent relation's version through DimRelDao in the same transaction, so readers of
 * that version can see the member set changed.
 */
package kd.epm.eb.common.dimension.dimensionrelation.dao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class DimMemRelDao {
    private static final Log log = LogFactory.getLog(DimMemRelDao.class);

    private static final String ENTITY_NAME = "epm_dimmemberrelation";
    /**
     * The numbered slot fields follow the parent relation's entry seq: DimRelUpdateDao builds
     * "dimension" + seq + "view", so an entry with seq 3 writes dimension3view.
     */
    private static final String SELECT_FIELD = "id,relationid,dimension1,dimension2,dimension3,dimension4,dimension5,dimension6,dimension1range,dimension2range,dimension3range,dimension4range,dimension5range,dimension6range,dimension1view,dimension2view,dimension3view,dimension4view,dimension5view,dimension6view,startperiod,endperiod,status,modifier,modifytime,dseq";

    private static class InnerClass {
        private static final DimMemRelDao instance = new DimMemRelDao();
    }

    public static DimMemRelDao getInstance() {
        return InnerClass.instance;
    }


    /**
     * Returns only status "1" rows of the relation; the DataSet is left open for the caller to
     * read and close.
     */
    public DataSet queryDimMemRel(long relationId) {
        QFilter qFilter = new QFilter("status", "=", "1");
        qFilter.and(new QFilter("relationid", "=", relationId));
        return ORM.create().queryDataSet("DimMemRelDao", ENTITY_NAME, SELECT_FIELD,
                                                new QFilter[]{qFilter});
    }


    public List<DynamicObject> getData(QFilter qFilter, int startRowIndex, int pageCount) {
        DynamicObject[] datas;
        // Both arguments zero means no paging, so every matching row is loaded in dseq order;
        // DimRelUpdateDao relies on this through getData(filter, 0, 0).
        if(startRowIndex == 0 && pageCount == 0){
            datas = BusinessDataServiceHelper.load(ENTITY_NAME, SELECT_FIELD, new QFilter[]{qFilter}, "dseq");
        }else{
            datas = BusinessDataServiceHelper.load(ENTITY_NAME, SELECT_FIELD,
                                                   new QFilter[]{qFilter}, "dseq", startRowIndex, pageCount);
        }
        if (datas.length == 0) {
            return Collections.emptyList();
        }
        return Arrays.stream(datas).collect(Collectors.toList());
    }


    public int getTotalCount(QFilter qFilter) {
        ORM orm = ORM.create();
        int count = 0;
        try (DataSet ds = orm.queryDataSet("DimMemRelDao", ENTITY_NAME, "count(1) as count",
                                      new QFilter[]{qFilter})) {
            if (ds == null) {
                return count;
            }
            // count(1) yields one row, so the loop keeps that value; a null DataSet returns 0.
            while (ds.hasNext()) {
                count = (ds.next()).getInteger("count");
            }
        }
        return count;
    }


    /**
     * Returns the highest dseq of the relation's rows, or 0 when it has none, because max over no
     * rows gives a null dseq that is left unassigned.
     */
    public int getMaxSeq(Long relationId) {
        int maxSeq = 0;
        QFilter qFilter = new QFilter("relationid", "=", relationId);
        ORM orm = ORM.create();
        try (DataSet ds = orm.queryDataSet(ENTITY_NAME, ENTITY_NAME, "max(dseq) as dseq",
                                      new QFilter[]{qFilter})) {
            if (ds == null) {
                return maxSeq;
            }
            if (ds.hasNext()) {
                Row next = ds.next();
                if (next != null) {
                    Integer seq = next.getInteger("dseq");
                    if (seq != null) {
                        maxSeq = seq;
                    }
                }
            }
        }
        return maxSeq;
    }


    /**
     * Opens no transaction of its own; DimRelDao.deleteRelation calls it inside its transaction
     * after deleting the header.
     */
    public void deleteByRelation(long relationId) {
        QFilter qFilter = new QFilter("relationid", "=", relationId);
        DeleteServiceHelper.delete(ENTITY_NAME, new QFilter[]{qFilter});
    }

    public void deleteById(long modelId, long relationId, Set<Long> ids) {
        // Deletion and version change share one transaction: any failure marks it for rollback, is
        // logged and is rethrown as KDBizException with only the message, so neither change is
        // kept alone.
        try (TXHandle tx = TX.required()) {
            try {
                DeleteServiceHelper.delete(ENTITY_NAME, new QFilter[]{
                        new QFilter("id","in",ids)
                });
                DimRelDao.getInstance().updateVersion(modelId, relationId);
            } catch (Throwable e) {
                tx.markRollback();
                log.error(e.getMessage(), e);
                throw new KDBizException(e.getMessage());
            }
        }
    }
}
