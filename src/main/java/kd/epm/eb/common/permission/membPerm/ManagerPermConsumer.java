/*
 * Callback taking a user ID, a manager ID and a list of row permission records.
 */
package kd.epm.eb.common.permission.membPerm;

import java.util.List;

import kd.epm.eb.common.cache.impl.perm.RowRecord;

public interface ManagerPermConsumer {

    public void accept(Long userId,Long managerId,List<RowRecord> rowRecords);

}
