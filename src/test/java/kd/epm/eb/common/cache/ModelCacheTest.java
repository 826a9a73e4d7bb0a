/*
 * Exercises the model cache returned by ModelCacheContext for the standard fixture model. It
 * checks lookups of members by id and by number, the walk up to parents and root, and range
 * expansion. It also covers the differences between a dimension's base tree and its default view,
 * and how business models and datasets pick views and dimensions.
 */
package kd.epm.eb.common.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.RangeEnum;

class ModelCacheTest {

    /**
     * Maps cached items to their numbers, keeping list order so the assertions also check
     * ordering.
     */
    private static List<String> numbers(List<? extends BaseCache> items) {
        return items.stream().map(BaseCache::getNumber).collect(Collectors.toList());
    }

    @Test
    void membersByIdNumberViewAndRange() {
        ModelFixture f = ModelFixture.standard();
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(f.modelId);
        assertTrue(cache.getModelobj().isModelByEB());
        assertEquals(f.number, cache.getModelobj().getCubeNumber());

        Member e11 = cache.getMember("Entity", null, f.id("Entity", "E11"));
        assertEquals("E11", e11.getNumber());
        assertEquals("Entity!E1!E11", e11.getLongNumber());
        assertEquals(f.id("Entity", "E1"), (long) e11.getParentId());
        assertEquals(e11, cache.getMember("Entity", 0L, "E11"));
        // Parents run from the nearest one up to the root, and the true flag puts the member
        // itself first.
        assertEquals(Arrays.asList("E1", "Entity"), numbers(cache.getParents(0L, e11, false)));
        assertEquals(Arrays.asList("E11", "E1", "Entity"), numbers(cache.getParents(0L, e11, true)));
        assertEquals("Entity", cache.getRootMember("Entity", 0L).getNumber());
        // The base tree is listed parent before children. E21 is absent because it exists only in
        // the default view.
        assertEquals(Arrays.asList("Entity", "E1", "E11", "E12", "E2"), numbers(cache.getMembers(null, "Entity")));

        // ALL gives the member and all its descendants. ALL_DETAIL gives only leaves, so a leaf
        // such as E2 yields just itself.
        assertEquals(Arrays.asList("E1", "E11", "E12"), numbers(cache.getMember("Entity", 0L, "E1", RangeEnum.ALL.getIndex())));
        assertEquals(Arrays.asList("E11", "E12", "E2"), numbers(cache.getMember("Entity", 0L, "Entity", RangeEnum.ALL_DETAIL.getIndex())));
        assertEquals(Arrays.asList("E2"), numbers(cache.getMember("Entity", 0L, "E2", RangeEnum.ALL_DETAIL.getIndex())));
        // An unknown number yields an empty list rather than null.
        assertTrue(cache.getMember("Entity", 0L, "nope", RangeEnum.ALL.getIndex()).isEmpty());

        long viewId = cache.getDefaultViewIdOnDim("Entity");
        // The default view does not hold E11, but it places E21 under E2, as its long number
        // shows.
        assertNull(cache.getMember("Entity", viewId, "E11"));
        assertEquals("Entity!E2!E21", cache.getMember("Entity", viewId, "E21").getLongNumber());
        assertEquals("E21", cache.getMemberByAnyView("Entity", "E21").getNumber());
        // A dimension with no default view reports view id 0.
        assertEquals(0L, (long) cache.getDefaultViewIdOnDim("Account"));

    }

    @Test
    void dimensionsAndBusinessModels() {
        ModelFixture f = ModelFixture.standard();
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(f.modelId);
        assertEquals("Entity", cache.getDimension(cache.getDimension("Entity").getId()).getNumber());
        assertEquals(7, cache.getModelobj().getDimensionNumSet().size());
        long busModelId = idOf("eb_businessmodel", f, "BM");
        Long view = cache.getDefaultViewIdOnDim("Entity");
        // The BM business model uses the Entity default view, both as its single view and as its
        // view group.
        assertEquals(view, cache.getViewByBusModelAndDimNumber(busModelId, "Entity"));
        assertEquals(Arrays.asList(view), cache.getViewGroupViewsByBusModelAndDimNumber(busModelId, "Entity"));
        assertEquals(0L, (long) cache.getViewByBusModelAndDimNumber(busModelId, "Account"));
        assertTrue(cache.getViewGroupViewsByBusModelAndDimNumber(-1L, "Entity").isEmpty());
        // Dataset DS1 lists three dimensions in this order. An unknown dataset id such as -1 falls
        // back to all seven model dimensions.
        assertEquals(Arrays.asList("Entity", "Account", "BudgetPeriod"), numbers(cache.getDimensionList(idOf("eb_dataset", f, "DS1"))));
        assertEquals(7, cache.getDimensionList(-1L).size());
        // Scoped to a business model, the any-view lookup finds both the view-only E21 and the
        // base-tree E11.
        assertEquals("E21", cache.getMemberByAnyView(busModelId, "Entity", "E21").getNumber());
        assertEquals("E11", cache.getMemberByAnyView(busModelId, "Entity", "E11").getNumber());
        // ALL from E2 in the business model's view includes E21, which the base tree lacks.
        assertEquals(Arrays.asList("E2", "E21"), numbers(cache.getMemberByAnyView("Entity", busModelId, "E2", RangeEnum.ALL.getIndex())));
    }

    /**
     * Reads the id of the one row of the given entity that has this model and number.
     */
    private static long idOf(String entity, ModelFixture f, String number) {
        return QueryServiceHelper.queryOne(entity, "id", new QFilter("model", "=", f.modelId).and("number", "=", number).toArray()).getLong("id");
    }
}
