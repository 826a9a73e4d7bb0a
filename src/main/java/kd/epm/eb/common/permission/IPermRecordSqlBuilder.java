package kd.epm.eb.common.permission;

/**
 * A query over a member permission record table, to which the record handlers add the fields they
 * read.
 */
public interface IPermRecordSqlBuilder {

    /**
     * Takes column names as they will appear in the SELECT list.
     */
    void addSelFields(String... fields);
}
