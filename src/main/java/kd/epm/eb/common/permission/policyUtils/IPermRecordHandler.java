package kd.epm.eb.common.permission.policyUtils;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;

/**
 * Reads permission records: adds the fields and filters it needs to a record query, takes each row
 * of the result and gives what it gathered.
 */
public interface IPermRecordHandler {

    void addSelFields(IPermRecordSqlBuilder sqlBuilder);

    void addFilter(IPermRecordSqlBuilder sqlBuilder);

    /**
     * Only fields that addSelFields put into the query can be read from the row.
     */
    void dealRow(Row row);

    <T> T getResult();
}
