/*
 * Reads the entry rows of one business model and keeps, for each dimension number, the view set on
 * that entry, in the order the query returns them.
 */
package kd.epm.eb.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The business models (eb_businessmodel).
 */
public class BusinessModelServiceHelper {

    /**
     * The view that the business model uses for each dimension, by dimension number.
     */
    public static Map<String, Long> getViewIds(Long busModelId) {
        Map<String, Long> views = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("eb_businessmodel", "entryentity.dimension.number,entryentity.view",
                new QFilter("id", "=", busModelId).toArray())) {
            // An entry with view 0 is left out, so such a dimension gets no key rather than a 0
            // value.
            if (row.getLong("entryentity.view") != 0L) {
                // A later row with the same dimension number replaces the earlier one.
                views.put(row.getString("entryentity.dimension.number"), row.getLong("entryentity.view"));
            }
        }
        return views;
    }
}
