/*
 * A checker variant that turns off the inherited setup: dimension matching and both
 * permission-record loaders become no-ops, and canLoadFromCache returns false. Row records are
 * instead passed in from outside through setAllRowRecords and held in allRowRecords, a map from
 * string keys to per-ID row-record lists.
 */
package kd.epm.eb.common.permission.membPerm;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.epm.eb.common.cache.impl.perm.PermCheckResult;
import kd.epm.eb.common.cache.impl.perm.RowRecord;
import kd.epm.eb.common.cache.impl.perm.SinglePermInfo;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.PermDimGroup;

public class DimMemberPermQChecker extends DimMemberPermChecker {

    private Map<String,Map<Long,List<RowRecord>>> allRowRecords;

    public void checkGroupAll(Map<String, MemberItem> memberGroup, Consumer<PermCheckResult> checkResultConsumer) {
    }

    /**
     * Leaves the matching state unchanged instead of computing it from the model's permission
     * groups.
     */
    @Override
    protected void initMatchDimInfo(PermGroupEnum permGroup, Long modelId,Set<String> permCtrlDimNums) {

    }

    @Override
    protected Map<Long, List<RowRecord>> loadMultiDimRecord(PermDimGroup dimGroup, Long modelId, List<String> dimGroupNums) {
        return null;
    }

    @Override
    protected Map<Long, List<SinglePermInfo>> loadSingleDimRecord(Long modelId, String dimNum) {
        return null;
    }

    @Override
    public boolean canLoadFromCache() {
        // Sends any load that consults this hook to the direct path instead of the shared cache.
        return false;
    }

    public Map<String, Map<Long, List<RowRecord>>> getAllRowRecords() {
        return allRowRecords;
    }

    public void setAllRowRecords(Map<String, Map<Long, List<RowRecord>>> allRowRecords) {
        this.allRowRecords = allRowRecords;
    }
}
