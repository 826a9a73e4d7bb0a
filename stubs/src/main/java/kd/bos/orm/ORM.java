// Stand-in for the host platform: entity queries returning data sets.
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters) {
        return queryDataSet(algoKey, entity, selectFields, filters, null, 0, -1);
    }

    /**
     * algoKey is ignored here, while the platform uses it to name the data set the query builds.
     */
    public DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy, int start, int limit) {
        return EntityStore.query(entity, selectFields, filters, orderBy, start, limit);
    }

    public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet dataSet) {
        return EntityStore.toCollection("", dataSet);
    }
}
