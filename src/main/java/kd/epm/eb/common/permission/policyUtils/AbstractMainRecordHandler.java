/*
 * Base for handlers that read main permission records. It always selects fid, forwards the generic
 * filter hook to a MainRecordSqlBuilder overload that subclasses override, and returns null as its
 * default result.
 */
package kd.epm.eb.common.permission.policyUtils;

import kd.epm.eb.common.permission.IPermRecordSqlBuilder;
import kd.epm.eb.common.permission.MainRecordSqlBuilder;

/**
 * 权限主记录 处理器，包含默认查询字段处理
 *
 */
public abstract class AbstractMainRecordHandler implements IPermRecordHandler {

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        sqlBuilder.addSelFields("fid");
    }


    @Override
    public void addFilter(IPermRecordSqlBuilder sqlBuilder) {
        // The cast throws ClassCastException if a builder of another type is passed in.
        addFilter((MainRecordSqlBuilder) sqlBuilder);
    }

    public void addFilter(MainRecordSqlBuilder sqlBuilder) {
    }

    @Override
    public <T> T getResult() {
        return null;
    }
}
