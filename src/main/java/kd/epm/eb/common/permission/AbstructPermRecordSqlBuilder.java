package kd.epm.eb.common.permission;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.epm.eb.common.permission.policyUtils.IPermRecordHandler;

/**
 * A SELECT over one member permission record table: the handler adds the fields it reads and its
 * filters, then every row of the result goes to the handler.
 */
public abstract class AbstructPermRecordSqlBuilder implements IPermRecordSqlBuilder {

    /**
     * Every record table is read through the epm route.
     */
    private static final DBRoute ROUTE = DBRoute.of("epm");

    /**
     * A field asked for twice is selected once.
     */
    private final Set<String> selFields = new LinkedHashSet<>(16);

    /**
     * column -> value: a collection compares with "in", any other value with "="; a null value
     * adds no filter. A later filter on the same column replaces the earlier one.
     */
    private final Map<String, Object> filters = new LinkedHashMap<>(16);

    public abstract String getTable();

    @Override
    public void addSelFields(String... fields) {
        Collections.addAll(selFields, fields);
    }

    protected void addFilter(String column, Object value) {
        filters.put(column, value);
    }

    /**
     * Runs the handler's query and returns its result.
     */
    public <T> T query(IPermRecordHandler handler) {
        // The handler adds its fields and filters first, because the SQL text below is built from
        // them.
        handler.addSelFields(this);
        handler.addFilter(this);
        SqlBuilder sql = new SqlBuilder();
        // where 1 = 1 lets every filter start with "and", even the first one.
        sql.append("select " + String.join(",", selFields) + " from " + getTable() + " where 1 = 1");
        filters.forEach((column, value) -> {
            if (value instanceof Collection) {
                sql.append(" and");
                sql.appendIn(column, value);
            } else if (value != null) {
                sql.append(" and " + column + " = ?", value);
            }
        });
        // try-with-resources closes the data set even when the handler throws.
        try (DataSet dataSet = DB.queryDataSet(getClass().getName(), ROUTE, sql)) {
            while (dataSet.hasNext()) {
                handler.dealRow(dataSet.next());
            }
        }
        // Called only after every row has gone to the handler.
        return handler.getResult();
    }
}
