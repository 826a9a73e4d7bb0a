/*
 * Adds per-call logging to the inherited permission check: each call writes one info line with a
 * running call number, the member map, the first permission type's name and the result. It also
 * fills in items that lack a member number, giving the resolved member's name and number so the
 * logged map is readable.
 */
package kd.epm.eb.common.permission.membPerm;

import java.util.List;
import java.util.Map;

import kd.epm.eb.common.cache.impl.perm.PermMemberItem;
import kd.epm.eb.common.permission.enums.DimMembPermType;

public class DimMemberPermLogChecker extends DimMemberPermChecker {

    /**
     * Counts check calls on this instance, starting at 1.
     */
    private int checkCount = 1;

    /**
     * Reused buffer, emptied after every log line.
     */
    private StringBuilder logInfo = new StringBuilder();

    private String permName;

    @Override
    public boolean check(Map<String, MemberItem> memberGroup) {
        // The inherited check runs before the map is logged, so any member numbers toMemberItem
        // fills in show up in the log.
        boolean checkResult = super.check(memberGroup);
        logInfo.append("permCheck{");
        logInfo.append("CC:").append(checkCount).append(',');
        logInfo.append("MG:").append(memberGroup.toString()).append(',');
        logInfo.append("PT:").append(getPermName()).append(',');
        logInfo.append("RS:").append(checkResult).append('}');
        log.info(logInfo.toString());
        logInfo.setLength(0);
        checkCount++;
        return checkResult;
    }

    /**
     * Computed once and cached; falls back to NONE when no permission types are set.
     */
    private String getPermName() {
        if (permName == null) {
            List<DimMembPermType> permTypes = getPermTypes();
            if (permTypes != null && !permTypes.isEmpty()) {
                permName = permTypes.get(0).name();
            } else {
                permName = "NONE";
            }
        }
        return permName;
    }

    @Override
    protected Map<String, PermMemberItem> toMemberItem(Map<String, MemberItem> memberGroup) {
        Map<String, PermMemberItem> itemMap = super.toMemberItem(memberGroup);
        if (itemMap != null) {
            memberGroup.forEach((dimNum,item) -> {
                // Only items without a member number are changed, and this changes the caller's
                // own MemberItem objects, e.g. setting memberNum to Sales(S01).
                if (item.getMemberNum() == null) {
                    PermMemberItem permMemberItem = itemMap.get(dimNum);
                    if (permMemberItem != null) {
                        item.setMemberNum(permMemberItem.getName() + "(" + permMemberItem.getNumber() + ")");
                    }
                }
            });
        }
        return itemMap;
    }
}
