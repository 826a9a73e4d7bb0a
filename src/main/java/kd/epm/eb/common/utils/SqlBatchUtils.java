/*
 * Checks whether a table, or a column of a table, exists by counting its matching rows in
 * information_schema on the epm route.
 */
package kd.epm.eb.common.utils;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.epm.eb.common.constant.BgBaseConstant;

/**
 * Looks up tables and columns of the budget database in its information schema.
 */
public class SqlBatchUtils {

    public static boolean hasTable(String tableName) {
        // Both sides are lowercased, so the match ignores case and T_X finds t_x.
        return exists("select count(1) cnt from information_schema.tables where lower(table_name) = ?",
                tableName.toLowerCase());
    }

    public static boolean hasColumn(String tableName, String columnName) {
        return exists("select count(1) cnt from information_schema.columns where lower(table_name) = ? and lower(column_name) = ?",
                tableName.toLowerCase(), columnName.toLowerCase());
    }

    private static boolean exists(String sql, Object... params) {
        try (DataSet dataSet = DB.queryDataSet("SqlBatchUtils", BgBaseConstant.epm, sql, params)) {
            // The data set is closed by try-with-resources, and an empty result or a count of 0
            // gives false.
            return dataSet.hasNext() && dataSet.next().getLong("cnt") > 0;
        }
    }
}
