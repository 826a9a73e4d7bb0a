package kd.epm.eb.common.bgmddatalock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The periods of a budget year that the data lock tells apart, as a tree: the year, its quarters
 * q1 to q4 and their months m01 to m12. Each period has one bit of the lock mask, given in the tree's
 * order (year 1, q1 2, m01 4, ...), and is found by its lower-case number.
 */
public class BgmdDataLockPeriodPolymer {

    private static final String YEAR = "year";

    private static final List<BgmdDataLockPeriodTreeNode> treeNodeSort;

    private static final Map<String, BgmdDataLockPeriodTreeNode> treeNodeMap;

    static {
        // Insertion order is the tree order that treeNodeSort copies. 17 entries fit in 32 slots
        // without a resize.
        Map<String, BgmdDataLockPeriodTreeNode> map = new LinkedHashMap<>(32);
        int bit = 1;
        BgmdDataLockPeriodTreeNode year = new BgmdDataLockPeriodTreeNode(bit, null);
        map.put(YEAR, year);
        int month = 1;
        for (int quarter = 1; quarter <= 4; quarter++) {
            // The bit shifts once before each quarter and each month. That gives year 1, q1 2, m01
            // 4, m03 16, q2 32, and m12 65536 (1 << 16). All 17 bits fit in an int.
            bit <<= 1;
            BgmdDataLockPeriodTreeNode quarterNode = new BgmdDataLockPeriodTreeNode(bit, year);
            map.put("q" + quarter, quarterNode);
            // month keeps counting across quarters, so q2 gets m04 to m06. %02d pads the number,
            // as in "m04".
            for (int i = 0; i < 3; i++, month++) {
                bit <<= 1;
                map.put(String.format("m%02d", month), new BgmdDataLockPeriodTreeNode(bit, quarterNode));
            }
        }
        treeNodeMap = Collections.unmodifiableMap(map);
        treeNodeSort = Collections.unmodifiableList(new ArrayList<>(map.values()));
    }

    /**
     * The periods in the tree's order, each parent before its children.
     */
    public static List<BgmdDataLockPeriodTreeNode> getTreeNodeSort() {
        return treeNodeSort;
    }

    /**
     * The periods by lower-case number.
     */
    public static Map<String, BgmdDataLockPeriodTreeNode> getTreeNodeMap() {
        return treeNodeMap;
    }
}
