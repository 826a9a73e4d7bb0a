package kd.epm.eb.common.permission.policyUtils;

import kd.epm.eb.common.permission.DetailPermSqlBuilder;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;

/**
 * Handler of permission detail records: selects the main id and the permission value of every row,
 * and narrows to the detail builder so subclasses can override a typed filter hook.
 */
public abstract class AbstractDetailRecordHandler implements IPermRecordHandler {

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        sqlBuilder.addSelFields("fid", "fpermval");
    }

    @Override
    public void addFilter(IPermRecordSqlBuilder sqlBuilder) {
        // This cast fails with ClassCastException for any builder that is not a
        // DetailPermSqlBuilder.
        addFilter((DetailPermSqlBuilder) sqlBuilder);
    }

    /**
     * By default no filter is added, so every detail row is read.
     */
    public void addFilter(DetailPermSqlBuilder sqlBuilder) {
    }

    @Override
    public <T> T getResult() {
        // Gives null unless a subclass gathers a result.
        return null;
    }
}
