/*
 * Tests how permission trees and member lookups are built for a model's dimensions, all on a
 * standard fixture model. The field initializers create the fixture and look up the business model
 * BM. The constructor then links only A3 to a dataset of BM, which is what the tests check
 * against. The tree tests build trees through DimMembPermTreeUtil.buildPermTree and compare the
 * numbers of their children. The lookup test fetches MemberTree objects through
 * DimMembPermUtil.getDimViewMap and checks that they return the same Member instances the model
 * cache holds.
 */
package kd.epm.eb.common.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.tree.TreeNode;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermTreeNode;
import kd.epm.eb.common.permission.pojo.MemberTree;

class PermTreeTest {

    private final ModelFixture f = ModelFixture.standard();
    private final long bm = PermFixture.id("eb_businessmodel", f, "BM");

    /** A3 belongs to a dataset of BM; A1 and A2 to none. */
    PermTreeTest() {
        f.member("Account", "A3", "Account", "dataset", PermFixture.id("eb_dataset", f, "DS2"));
    }

    /**
     * A node whose getChildren is null yields an empty list, so a leaf still compares equal to an
     * empty expected list. Each child is cast to DimMembPermTreeNode to read its number.
     */
    private static List<String> children(TreeNode node) {
        return node.getChildren() == null ? Arrays.asList() : node.getChildren().stream()
                .map(child -> ((DimMembPermTreeNode) child).getNumber()).collect(Collectors.toList());
    }

    @Test
    void permTreeOfADimension() {
        // In DATA mode for BM, the Account tree keeps only A3, because the constructor tied only
        // A3 to a dataset of BM. The first argument here is 2, and the root's permVals array is
        // asserted to have length 2.
        DimMembPermTreeNode account = DimMembPermTreeUtil.buildPermTree(2, f.modelId, bm, "Account", 0L, PermGroupEnum.DATA);
        assertEquals(Arrays.asList("A3"), children(account));
        assertEquals(0, account.getGlobalSeq());
        assertEquals(2, account.getPermVals().length);
        assertEquals(f.id("Account", "Account"), ((DimMembPermTreeNode) account.getChildren().get(0)).getCustomData().get("pid"));

        // With business model id 0 and the MANAGER group, no filtering by BM takes place. All
        // three accounts appear in order, and A1 keeps its child A11.
        DimMembPermTreeNode all = DimMembPermTreeUtil.buildPermTree(1, f.modelId, 0L, "Account", 0L, PermGroupEnum.MANAGER);
        assertEquals(Arrays.asList("A1", "A2", "A3"), children(all));
        assertEquals(Arrays.asList("A11"), children(all.getChildren().get(0)));

        IModelCacheHelper cache = ModelCacheContext.getOrCreate(f.modelId);
        Long ev = cache.getViewByBusModelAndDimNumber(bm, "Entity");
        // The Entity tree is built in the view that BM uses for Entity. There, E2 is the only top
        // child and E21 sits under it.
        DimMembPermTreeNode entity = DimMembPermTreeUtil.buildPermTree(1, f.modelId, bm, "Entity", ev, PermGroupEnum.DATA);
        assertEquals(Arrays.asList("E2"), children(entity));
        assertEquals(Arrays.asList("E21"), children(entity.getChildren().get(0)));
        // A null business model gives no tree at all, not an empty one.
        assertNull(DimMembPermTreeUtil.buildPermTree(1, f.modelId, null, "Entity", ev, PermGroupEnum.DATA));
    }

    @Test
    void memberLookupsAcrossTheBusinessModelsViews() {
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(f.modelId);
        Long ev = cache.getViewByBusModelAndDimNumber(bm, "Entity");
        // One call returns a MemberTree for each requested dimension number, keyed by that number.
        Map<String, MemberTree> trees = DimMembPermUtil.getDimViewMap(Arrays.asList("Entity", "Account"), cache, bm);

        MemberTree entity = trees.get("Entity");
        Member e21 = entity.getMember("E21");
        assertSame(cache.getMember("Entity", ev, "E21"), e21);
        assertSame(e21, entity.getMember(e21.getId()));
        assertSame(e21, entity.getMember("E21", ev));
        // E11 is only in the dimension's own tree, which BM does not use; an unused view finds nothing
        assertNull(entity.getMember("E11"));
        // A view id that is not used here (ev + 1) finds nothing, even for a member that exists in
        // ev.
        assertNull(entity.getMember("E21", ev + 1));
        assertEquals("Entity", entity.getRootMember(ev).getNumber());

        MemberTree account = trees.get("Account");
        Member root = account.getMember("Account");
        assertEquals(Arrays.asList("A3"), root.getChildren().stream().map(Member::getNumber).collect(Collectors.toList()));
        assertSame(root, account.getMember(f.id("Account", "Account")));
        // Asking Account's tree for its root with the Entity view id still returns the Account
        // root.
        assertSame(root, account.getRootMember(ev));
        assertEquals(f.id("Account", "A1"), account.getMember("A1").getId());
    }
}
