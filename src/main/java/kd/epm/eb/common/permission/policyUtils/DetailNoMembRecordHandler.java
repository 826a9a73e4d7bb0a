/*
 * Maps detail rows back to values the caller chose. The query is limited to the main ids in idMap.
 * Each row whose main id is in the map and whose permission value passes
 * DimMembPermType.GIVE.hasPerm adds that id's mapped value to a set, which is returned as the
 * result.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.DetailPermSqlBuilder;
import kd.epm.eb.common.permission.enums.DimMembPermType;

/**
 * 解析出 设置为有成员选择町的主 id
 *
 * @param <R>
 */
public class DetailNoMembRecordHandler<R> extends AbstractDetailRecordHandler {

    /**
     * Being a set, several main ids that map to the same value add it only once.
     */
    private Set<R> resultVal = new HashSet<>(16);
    private Map<Long, R> idMap;

    /**
     * @param idMap main_id -- target_value
     */
    public DetailNoMembRecordHandler(Map<Long, R> idMap) {
        this.idMap = idMap;
    }

    @Override
    public void dealRow(Row row) {

        Long mainId = row.getLong("fid");
        // A row whose main id has no entry gives null here and is skipped below.
        R targetValue = idMap.get(mainId);
        byte permVal = row.getInteger("fpermval").byteValue();

        if (targetValue != null && DimMembPermType.GIVE.hasPerm(permVal)) {
            resultVal.add(targetValue);
        }
    }

    @Override
    public void addFilter(DetailPermSqlBuilder sqlBuilder) {
        super.addFilter(sqlBuilder);
        sqlBuilder.setMainIdsFilter(idMap.keySet());
    }

    @Override
    public <T> T getResult() {
        return (T) resultVal;
    }
}
