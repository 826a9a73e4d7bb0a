package kd.epm.eb.common.permission.membPerm;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.cache.impl.perm.PermMemberItem;
import kd.epm.eb.common.cache.impl.perm.RowRecord;
import kd.epm.eb.common.cache.impl.perm.SinglePermInfo;
import kd.epm.eb.common.permission.enums.DimMembPermType;

/**
 * Checks a user's member data permissions on cells, after init.
 */
public class DimMemberPermChecker extends DimMemberPermHandler {

    /**
     * Whether the user has every permission type on the cell, given by dimension number. Each
     * matched single dimension that the cell names must give it, through the user or one of his
     * user groups; so must each dimension group with loaded rows, through one row that reaches the
     * cell in all of the group's dimensions that the cell names. A cell whose members cannot be
     * found has no permission.
     */
    public boolean check(Map<String, MemberItem> memberGroup) {
        // A user with all permissions skips every lookup.
        if (hasAllPerm()) {
            return true;
        }
        Map<String, PermMemberItem> items = toMemberItem(memberGroup);
        // A null map means some member of the cell could not be found, so the cell is denied.
        if (items == null) {
            return false;
        }
        Set<String> matchSingleDim = getMatchSingleDim();
        if (matchSingleDim != null) {
            for (String dimNum : matchSingleDim) {
                PermMemberItem item = items.get(dimNum);
                // A dimension the cell does not name is skipped. A named dimension with no
                // permission info for the user is denied.
                if (item != null && !hasSinglePerm(dimNum, item, getSingleDimMemberUPermInfo().get(dimNum))) {
                    return false;
                }
            }
        }
        // Every dimension group must grant on its own. A group with no rows denies the cell
        // whenever there is a permission type to check.
        for (Map<Long, List<RowRecord>> userRows : getMultiDimPermRowRecords().values()) {
            if (!hasRowPerm(items, userRows)) {
                return false;
            }
        }
        return true;
    }

    private boolean hasSinglePerm(String dimNum, PermMemberItem item, Map<Long, List<SinglePermInfo>> userPermInfos) {
        // No users or user groups with info for this dimension means no permission.
        if (userPermInfos == null) {
            return false;
        }
        List<DimMembPermType> permTypes = getPermTypes();
        // Entry i of each user's list belongs to permission type i of getPermTypes(). Each list
        // must be at least as long as that list, or get(i) throws.
        for (int i = 0; i < permTypes.size(); i++) {
            boolean hasPerm = false;
            for (List<SinglePermInfo> permInfos : userPermInfos.values()) {
                SinglePermInfo permInfo = permInfos.get(i);
                if (permInfo != null && permInfo.hasPerm(dimNum, item, getMemberPropCache())) {
                    hasPerm = true;
                    break;
                }
            }
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    private boolean hasRowPerm(Map<String, PermMemberItem> items, Map<Long, List<RowRecord>> userRows) {
        for (DimMembPermType permType : getPermTypes()) {
            // One row, from the user or any of his groups, must both have the type and cover the
            // cell. Different types may come from different rows.
            boolean hasPerm = userRows.values().stream().flatMap(List::stream)
                    .anyMatch(row -> row.hasPerm(permType) && row.covers(items, getMemberPropCache()));
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }
}
