/*
 * Finds the ids of the datasets of one business model, or of a set of them, through one shared
 * query on the businessmodel field of eb_dataset.
 */
package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The datasets (eb_dataset) of business models.
 */
public class DatasetServiceHelper {

    /**
     * The single shared instance behind getInstance; the class keeps no state of its own.
     */
    private static final DatasetServiceHelper INSTANCE = new DatasetServiceHelper();

    public static DatasetServiceHelper getInstance() {
        return INSTANCE;
    }

    public List<Long> getDataSetIdByBizModelId(Long bizModelId) {
        return query(new QFilter("businessmodel", "=", bizModelId));
    }

    public static List<Long> getDataSetIdByBusModelIds(Set<Long> busModelIds) {
        // An in filter lets one query cover every given model, and the ids come back in query
        // order, not grouped by model.
        return query(new QFilter("businessmodel", "in", busModelIds));
    }

    private static List<Long> query(QFilter filter) {
        List<Long> ids = new ArrayList<>();
        // Only id is selected, and each row adds its id to the list.
        QueryServiceHelper.query("eb_dataset", "id", filter.toArray()).forEach(row -> ids.add(row.getLong("id")));
        return ids;
    }
}
