/*
 * Checks DataLockUtils: paged building of the entity lock tree with per-period flags and a
 * load-more node, paged member queries, and period lists with their enable flags. buildPageTree
 * takes the node to fill (or null for a new root), the model, the lock data, a filter, a page
 * number and a search flag. A second page is appended to the node filled by the first call.
 */
package kd.epm.eb.common.lazytree.datalock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.lazytree.ITreeNode;

class DataLockUtilsTest {

    /** The standard model with the periods Q1 (M01, M02 and an invisible member) and Q2. */
    private static ModelFixture withPeriods() {
        ModelFixture f = ModelFixture.standard();
        f.member("Period", "Period", null);
        f.member("Period", "Q1", "Period");
        f.member("Period", "M01", "Q1");
        f.member("Period", "M02", "Q1");
        f.member("Period", "Q1Hidden", "Q1", "source", "7");
        f.member("Period", "Q2", "Period");
        return f;
    }

    /**
     * Writes each period as its number plus "+" for enabled or "-" for not, joined by commas; null
     * when the node has no flags.
     */
    private static String flags(EntityTree node) {
        return node.getPeriodEnables() == null ? null : node.getPeriodEnables().stream()
                .map(p -> p.getPeriodNumber() + (p.isEnable() ? "+" : "-")).collect(Collectors.joining(","));
    }

    @Test
    void pagesOfTheEntityTreeWithPeriodFlagsAndALoadMoreNode() {
        ModelFixture f = withPeriods();
        // One member more than PAGE_SIZE under E2, so the children cannot fit on a single page.
        for (int i = 0; i < DataLockUtils.PAGE_SIZE + 1; i++) {
            f.member("Entity", String.format("X%04d", i), "E2");
        }
        // Maps an entity number to the periods enabled for it; entities that are not listed have
        // no entry.
        Map<String, Set<String>> lockData = new HashMap<>();
        lockData.put("Entity", Collections.singleton("M02"));
        lockData.put("E1", new HashSet<>(Arrays.asList("Q1", "M01")));

        EntityTree root = DataLockUtils.buildPageTree(null, f.modelId, lockData, new QFilter("level", "=", 2), 0, false);
        assertEquals("Entity", root.getNumber());
        // The root's flags use lowercase numbers and include the invisible Q1Hidden, and only M02
        // is enabled, as set for Entity.
        assertEquals("q1-,m01-,m02+,q1hidden-,q2-", flags(root));
        List<ITreeNode> children = root.getChildren();
        assertEquals(2, children.size());
        EntityTree e1 = (EntityTree) children.get(0);
        assertEquals("q1+,m01+,m02-,q1hidden-,q2-", flags(e1));
        // Outside search mode, E1 gets an empty child list rather than null.
        assertTrue(e1.getChildren().isEmpty());
        // E2 is not in the lock data, so it has no flags.
        assertNull(flags((EntityTree) children.get(1)));

        QFilter underE2 = new QFilter("parent", "=", f.id("Entity", "E2"));
        EntityTree e2 = DataLockUtils.buildPageTree((EntityTree) children.get(1), f.modelId, lockData, underE2, 0, true);
        // A full page of children plus one load-more node.
        assertEquals(DataLockUtils.PAGE_SIZE + 1, e2.getChildren().size());
        EntityTree more = (EntityTree) e2.getChildren().get(DataLockUtils.PAGE_SIZE);
        assertEquals("...loadMore...", more.getNumber());
        assertEquals("...加载更多...", more.getName());
        // The load-more node has null children.
        assertNull(more.getChildren());
        // the next page is added after the load-more node
        DataLockUtils.buildPageTree(e2, f.modelId, lockData, underE2, 1, true);
        assertEquals(DataLockUtils.PAGE_SIZE + 2, e2.getChildren().size());
        // The first member of the next page is the one just past the first page.
        assertEquals("X1000", ((EntityTree) e2.getChildren().get(DataLockUtils.PAGE_SIZE + 1)).getNumber());
        // search results are all leaves
        EntityTree found = DataLockUtils.buildPageTree(null, f.modelId, lockData, new QFilter("number", "=", "E1"), 0, true);
        assertNull(((EntityTree) found.getChildren().get(0)).getChildren());
    }

    @Test
    void pagedQueryOfMembers() {
        ModelFixture f = ModelFixture.standard();
        QFilter[] byModel = new QFilter("model", "=", f.modelId).toArray();
        // Page 0 with size 3, ordered by level and then dseq.
        List<String> numbers = DataLockUtils.queryPage("epm_entitymembertree", "number", byModel, "level,dseq", 0, 3)
                .stream().map(row -> row.getString("number")).collect(Collectors.toList());
        assertEquals(Arrays.asList("Entity", "E1", "E2"), numbers);
        // Page 1 is empty, so the filter matches no more than these three members.
        assertTrue(DataLockUtils.queryPage("epm_entitymembertree", "number", byModel, "level,dseq", 1, 3).isEmpty());
        // A filter using the "~" operator makes queryPage throw KDBizException.
        assertThrows(KDBizException.class, () -> DataLockUtils.queryPage("epm_entitymembertree", "number",
                new QFilter("number", "~", "E").toArray(), "level,dseq", 0, 3));
    }

    @Test
    void periodNumbersAndFlagsFromTheModelAndFromAFormRow() {
        ModelFixture f = withPeriods();
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(f.modelId);
        // The root Period and the invisible Q1Hidden are left out, and passing true returns the
        // numbers in lowercase.
        assertEquals(Arrays.asList("Q1", "M01", "M02", "Q2"), DataLockUtils.getPeriods(cache, false));
        List<String> periods = DataLockUtils.getPeriods(cache, true);
        assertEquals(Arrays.asList("q1", "m01", "m02", "q2"), periods);

        // The form row has one boolean field per lowercase period number; fields that are not set
        // read as false.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bgmd_datalockentry");
        row.set("m01", true);
        row.set("q2", false);
        List<PeriodEnable> enables = DataLockUtils.getPeriodEnables(row, periods);
        // Flags follow the order of the periods list, so only m01, the second entry, is true.
        assertEquals(Arrays.asList(false, true, false, false), enables.stream().map(PeriodEnable::isEnable).collect(Collectors.toList()));
        assertEquals("m01", enables.get(1).getPeriodNumber());
    }
}
