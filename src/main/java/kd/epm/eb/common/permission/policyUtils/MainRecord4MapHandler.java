/*
 * Builds a map from each main record's fid to the value of one chosen column. It selects fid plus
 * that column, stores each row's pair, and returns the map as its result.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;

/**
 * 主记录转 map ,key-> fid
 *
 */
public class MainRecord4MapHandler<R> extends AbstractMainRecordHandler {

    private Map<Long, R> idMap;
    private String targetField;

    public MainRecord4MapHandler(String targetField) {
        idMap = new HashMap<>();
        this.targetField = targetField;
    }

    public Map<Long, R> getIdMap() {
        return idMap;
    }

    @Override
    public void dealRow(Row row) {
        // A repeated fid overwrites the earlier value. The cast to R is unchecked, so a wrong type
        // only shows up where the value is used.
        idMap.put(row.getLong("fid"), (R) row.get(this.targetField));
    }

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        super.addSelFields(sqlBuilder);
        sqlBuilder.addSelFields(this.targetField);
    }

    @Override
    public <T> T getResult() {
        return (T) idMap;
    }
}
