/*
 * Immutable holder pairing a database route and SQL text with the parameters of every run, so a
 * batch travels as one value.
 */
package kd.epm.eb.common.pojo;

import java.util.List;

import kd.bos.db.DBRoute;

/**
 * One SQL statement with the parameters of each of its runs.
 */
public class DbBatchPojo {

    private final DBRoute dbRoute;
    private final String sqlString;
    /**
     * One Object[] per run, its entries in placeholder order.
     */
    private final List<Object[]> paramArrayList;

    public DbBatchPojo(DBRoute dbRoute, String sqlString, List<Object[]> paramArrayList) {
        this.dbRoute = dbRoute;
        this.sqlString = sqlString;
        this.paramArrayList = paramArrayList;
    }

    public DBRoute getDbRoute() {
        return dbRoute;
    }

    public String getSqlString() {
        return sqlString;
    }

    public List<Object[]> getParamArrayList() {
        return paramArrayList;
    }
}
