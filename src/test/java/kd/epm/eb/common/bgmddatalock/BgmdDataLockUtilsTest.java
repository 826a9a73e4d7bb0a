/*
 * Tests lock masks in which each period (year, quarters, months) has its own bit and a node's lock
 * value ORs them together. Entity trees are built from the standard model with one entity's lock
 * data, then changed one period at a time. The checks cover how a change spreads to child
 * entities, to the quarter and year of a month, and up to a parent when siblings share it. They
 * also cover how the tree flattens back to per-entity maps for each usage, plus cache keys and the
 * message for a locked cell.
 */
package kd.epm.eb.common.bgmddatalock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.enums.ViewUsageEnum;
import kd.epm.eb.common.lazytree.bgmdDatalock.BgmdEntityTree;

class BgmdDataLockUtilsTest {

    /**
     * ORs the masks of the named periods, e.g. bits("m01", "m02") sets both month bits.
     */
    private static int bits(String... periods) {
        int value = 0;
        for (String period : periods) {
            value |= BgmdDataLockUtils.getPeriodTreeNode(period).getPeriods();
        }
        return value;
    }

    /**
     * A fully locked first quarter: the quarter's bit plus those of its three months.
     */
    private static final int Q1 = bits("q1", "m01", "m02", "m03");

    private static Map<String, Integer> flatten(BgmdEntityTree tree, String usage, Map<String, Integer> noLeaf) {
        Map<String, Integer> lock = new HashMap<>();
        BgmdDataLockUtils.buildLockDataMap(tree, lock, noLeaf, usage);
        return lock;
    }

    /** The standard model's entity lock tree with one entity's mask. */
    private static BgmdEntityTree tree(ModelFixture f, String entity, int mask) {
        // Builds the tree for business model 1 with lock data for just one entity.
        return BgmdDataLockUtils.buildTree(f.modelId, 1L, Collections.singletonMap(entity, mask), null);
    }

    private static BgmdEntityTree node(BgmdEntityTree tree, String number) {
        if (tree.getNumber().equals(number)) {
            return tree;
        }
        // Leaves are not asked for their children.
        for (BgmdEntityTree child : tree.isLeaf() ? Collections.<BgmdEntityTree>emptyList() : tree.getChildren()) {
            BgmdEntityTree found = node(child, number);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void periodsAreLockedAndUnlockedOnTheEntityTreeAndFlattenedBack() {
        BgmdEntityTree root = tree(ModelFixture.standard(), "E11", bits("m01"));
        // The root starts at 0, while an entity with no lock data of its own holds null, i.e. it
        // inherits.
        assertEquals(0, root.getPeriodInteger());
        BgmdEntityTree e1 = node(root, "E1");
        assertNull(e1.getPeriodInteger());

        // locking a month on E1 passes down to its children
        BgmdDataLockUtils.changeNodePeriodStatus(e1, "m02", true, "1");
        // Entities still at null, such as E2 here, are left out of the flattened map.
        Map<String, Integer> expected = new HashMap<>();
        expected.put("Entity", 0);
        expected.put("E1", bits("m02"));
        expected.put("E11", bits("m01", "m02"));
        expected.put("E12", bits("m02"));
        assertEquals(expected, flatten(root, "1", null));

        // a quarter takes its months; once E1 and E2 share m02 the root takes it over from E1
        BgmdDataLockUtils.changeNodePeriodStatus(node(root, "E2"), "q1", true, "1");
        // E2 now holds q1 with m02 and E1 held m02, so the root gains m02 and E1 goes back to
        // null.
        assertEquals(bits("m02"), root.getPeriodInteger());
        assertNull(e1.getPeriodInteger());
        assertEquals(Q1, node(root, "E2").getPeriodInteger());

        // the last month of a quarter locks the quarter
        BgmdDataLockUtils.changeNodePeriodStatus(node(root, "E11"), "m03", true, "1");
        // E11 already had m01 and m02, so m03 completes the quarter and its value becomes Q1,
        // quarter bit included.
        assertEquals(Q1, node(root, "E11").getPeriodInteger());

        // unlocking a month clears its quarter and year, and up the entity tree
        BgmdDataLockUtils.changeNodePeriodStatus(node(root, "E12"), "m02", false, "1");
        BgmdDataLockUtils.changeNodePeriodStatus(node(root, "E2"), "m01", false, "1");
        expected.clear();
        expected.put("Entity", 0);
        expected.put("E11", Q1);
        expected.put("E2", bits("m02", "m03"));
        // E12 losing m02 clears it from E1's side, and E2 losing m01 also drops q1, leaving m02
        // and m03.
        assertEquals(expected, flatten(root, "1", null));
    }

    @Test
    void periodMasksFollowThePeriodTree() {
        // 17 entries, matching a year, four quarters and twelve months.
        assertEquals(17, BgmdDataLockUtils.getPeriodNumberList().size());
        // Lookup ignores case: "M01" and "m01" give the same node.
        assertEquals(BgmdDataLockUtils.getPeriodTreeNode("M01"), BgmdDataLockUtils.getPeriodNumberMap().get("m01"));
        assertEquals(bits("q2", "m04", "m05", "m06"), BgmdDataLockUtils.getPeriodTreeNode("q2").getPeriodsCascadeChildren());
        assertEquals(bits("year", "q4"), BgmdDataLockUtils.getPeriodTreeNode("m12").getPeriodsCascadeParents());
        // 6 and 3 share a bit while 4 and 3 share none, and only the first is expected to report a
        // lock.
        assertTrue(BgmdDataLockUtils.checkLock(6, 3));
        assertFalse(BgmdDataLockUtils.checkLock(4, 3));
        // every quarter locked locks the year
        int all = BgmdDataLockUtils.getNewValue(true, "q4", bits("q1", "q2", "q3") | bits("m01", "m02", "m03", "m04", "m05", "m06", "m07", "m08", "m09"));
        assertEquals(BgmdDataLockUtils.getPeriodTreeNode("year").getPeriodsCascadeChildren(), all);
        // Unlocking m05 drops m05, q2 and the year, but keeps q1 with its months and m04 and m06.
        assertEquals(bits("q1", "m01", "m02", "m03", "m04", "m06"), BgmdDataLockUtils.getNewValue(false, "m05", bits("year") | bits("q1", "q2") | Q1 | bits("m04", "m05", "m06")));
        // With no parent the mask comes back unchanged.
        assertEquals(bits("m01"), BgmdDataLockUtils.changePeriodParent(null, bits("m01")));
    }

    @Test
    void underAnalysisUsageLeavesKeepTheirValuesApartFromTheirParents() {
        ModelFixture f = ModelFixture.standard();
        BgmdEntityTree root = tree(f, "E1", bits("m01"));
        String analysis = ViewUsageEnum.ANALYSIS.getIndex();
        BgmdDataLockUtils.changeNodePeriodStatus(node(root, "E1"), "m02", true, analysis);
        Map<String, Integer> noLeaf = new HashMap<>();
        // Under analysis usage the leaves carry their inherited values, E11 and E12 both m01 plus
        // m02, while non-leaf values go to noLeaf.
        Map<String, Integer> leaves = flatten(root, analysis, noLeaf);
        assertEquals(bits("m01", "m02"), leaves.get("E11"));
        assertEquals(bits("m01", "m02"), leaves.get("E12"));
        assertNull(leaves.get("E2"));
        assertEquals(bits("m01", "m02"), noLeaf.get("E1"));
        assertEquals(0, noLeaf.get("Entity"));

        // no model or business model: a bare root
        BgmdEntityTree bare = BgmdDataLockUtils.buildTree(f.modelId, 0L, new HashMap<>(), null);
        assertTrue(bare.isLeaf());
        assertEquals("Entity", bare.getNumber());
        // no lock data: every value inherited
        assertNull(BgmdDataLockUtils.buildTree(f.modelId, 1L, null, null).getPeriodInteger());
    }

    @Test
    void cacheKeysAndTheLockMessageOfACell() {
        ModelFixture f = ModelFixture.standard();
        // The key joins the year, version, data type and audit trail numbers with backquotes; an
        // audit trail id of 0 gives null instead.
        assertEquals("FY2024`V1`Budget`EntityInput", BgmdDataLockUtils.getCacheKey(ModelCacheContext.getOrCreate(f.modelId),
                new DataLockPageUserSelect(f.id("BudgetPeriod", "FY2024"), f.id("Version", "V1"), f.id("DataType", "Budget"), f.id("AuditTrail", "EntityInput"))));
        assertNull(BgmdDataLockUtils.getCacheKey(ModelCacheContext.getOrCreate(f.modelId),
                new DataLockPageUserSelect(f.id("BudgetPeriod", "FY2024"), f.id("Version", "V1"), f.id("DataType", "Budget"), 0L)));
        // The ids are appended to the prefix with no separator.
        assertEquals("BGMD_DATA_LOCK_CACHE12", BgmdDataLockUtils.getCacheKey(1L, 2L));
        assertEquals("BGMD_DATA_LOCK_CACHE1", BgmdDataLockUtils.getCacheKey(1L));
        assertEquals(Integer.valueOf(4), BgmdDataLockUtils.getControlDimNumberMap().get("Entity"));

        DynamicObject lockCase = ModelFixture.save("bgmd_datalockcase", "model", f.model, "name", "Year end");
        Map<String, Long> views = new HashMap<>();
        views.put("Entity", ModelCacheContext.getOrCreate(f.modelId).getDefaultViewIdOnDim("Entity"));
        // The message names the cell's period, version, entity, data type and audit trail members
        // and the lock case; E21 is found through the Entity default view, and account and metric
        // are not named.
        assertEquals("维度组合：M01 name； V1 name； E21 name； Budget name； EntityInput name，数据组合已被方案【Year end】锁定，请申请解锁。",
                BgmdDataLockUtils.getTips(f.modelId, ModelFixture.cell("E21", "A11"), views, lockCase));
        // A cell with no dimensions gives no message.
        assertNull(BgmdDataLockUtils.getTips(f.modelId, new HashMap<>(), views, lockCase));
    }
}
