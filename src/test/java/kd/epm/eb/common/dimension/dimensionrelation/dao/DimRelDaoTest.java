/*
 * Checks the dimension-relation data access against rows saved fresh for each test. The setup
 * builds a standard model with three relations and their member-relation rows. The tests then call
 * DimRelDao, DimMemRelDao and DimRelUpdateDao and compare the results with the known ids. Relation
 * versions pass through a cache, so one test saves a changed row to show that getVersion keeps
 * returning the cached value. Results are mostly compared as id sets, so the order the DAOs return
 * them in does not matter.
 */
package kd.epm.eb.common.dimension.dimensionrelation.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.constant.BgBaseConstant;

class DimRelDaoTest {

    /**
     * Entity name of relations; memberRel also uses it to load the relation that a member row
     * points to.
     */
    private static final String REL = "epm_dimensionrelation";
    private static final String MEM_REL = "epm_dimmemberrelation";

    /**
     * Both DAOs come from getInstance, and the tests depend on the state held in storage and in
     * the version cache, not on the instances.
     */
    private final DimRelDao dao = DimRelDao.getInstance();
    private final DimMemRelDao memDao = DimMemRelDao.getInstance();
    private ModelFixture f;
    /**
     * ev is the id of the model's view numbered EV, and av is the Account view that the setup
     * creates.
     */
    private long ev;
    private long av;
    private long r1;
    private long r2;
    private long r3;
    private DynamicObject m1;
    private DynamicObject m2;
    private DynamicObject m3;

    /**
     * r1: business-model scope, enabled, not yet updated; r2: whole model, enabled, updated; r3:
     * business-model scope, disabled, not yet updated. Member rows m1 to m3 belong to r1, one to r2.
     */
    @BeforeEach
    void relations() {
        f = ModelFixture.standard();
        // The model's business model is attached to r1 and r3 only, so they are the two relations
        // that the business-model queries can find.
        DynamicObject bm = BusinessDataServiceHelper.loadSingle("eb_businessmodel", "id", new QFilter("model", "=", f.modelId).toArray());
        ev = BusinessDataServiceHelper.loadSingle("eb_dimensionview", "id",
                new QFilter("model", "=", f.modelId).and("number", "=", "EV").toArray()).getLong("id");
        av = f.view("Account", "AV", false).getLong("id");
        // Arguments after bm come in triples of seq, dimension number and view id (null for none),
        // so r1 gets three entry rows added in the order Account, Entity, BudgetPeriod.
        r1 = relation("2", "1", "0", bm, 2, "Account", av, 1, "Entity", null, 3, "BudgetPeriod", null);
        r2 = relation("1", "1", "1", null, 1, "Entity", null);
        r3 = relation("2", "0", "0", bm, 1, "Entity", null);
        // m1 sets dimension2view to 555 directly, so the update test can check that updateRel
        // keeps a view that is already filled in.
        m1 = memberRel(r1, "1", 1, "dimension2view", 555L);
        // The dseq values 1, 3 and 2 put r1's rows in the order m1, m3, m2, which is the order
        // getData is expected to return.
        m2 = memberRel(r1, "1", 3);
        m3 = memberRel(r1, "0", 2);
        memberRel(r2, "1", 9);
    }

    /**
     * Every relation starts at version 7, and the version tests check that a raise moves away from
     * this value.
     */
    private long relation(String scope, String enable, String update, DynamicObject bm, Object... seqDimViews) {
        DynamicObject rel = BusinessDataServiceHelper.newDynamicObject(REL);
        rel.set("model", f.model);
        rel.set("affectrange", scope);
        rel.set("enable", enable);
        rel.set("update", update);
        rel.set("version", 7L);
        if (bm != null) {
            rel.getDynamicObjectCollection("businessmodel").addNew().set("fbasedataid", bm);
        }
        DynamicObjectCollection entry = rel.getDynamicObjectCollection("entryentity");
        // Walks seqDimViews three values at a time, so its length must be a multiple of three or
        // the last triple fails on a missing index.
        for (int i = 0; i < seqDimViews.length; i += 3) {
            DynamicObject row = entry.addNew();
            row.set("seq", seqDimViews[i]);
            row.set("dimension", f.dimension((String) seqDimViews[i + 1]));
            row.set("dimview", seqDimViews[i + 2]);
        }
        SaveServiceHelper.save(rel);
        return rel.getLong("id");
    }

    private DynamicObject memberRel(long relationId, String status, int dseq, Object... nameValues) {
        // ModelFixture.save takes alternating field names and values; the shared fields come
        // first, then any extra pairs from nameValues. Every row gets the E11 member as
        // dimension1.
        return ModelFixture.save(MEM_REL, Stream.concat(Stream.of("relationid", BusinessDataServiceHelper.loadSingle(relationId, REL),
                "status", status, "dseq", dseq, "dimension1", f.id("Entity", "E11")), Arrays.stream(nameValues)).toArray());
    }

    /**
     * Turns a list into a set so the assertions ignore order and duplicates.
     */
    private static Set<Long> ids(List<Long> ids) {
        return new HashSet<>(ids);
    }

    private static Set<Long> ids(DynamicObject[] objects) {
        return Arrays.stream(objects).map(o -> o.getLong("id")).collect(Collectors.toSet());
    }

    private static Set<Long> set(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    void versionIsCachedAndRaised() {
        // Returns the stored 7 for r1 and 0 for a relation id that does not exist.
        assertEquals(7L, dao.getVersion(f.modelId, r1));
        assertEquals(0L, dao.getVersion(f.modelId, -1L));
        dao.updateVersion(f.modelId, r1);
        long raised = dao.getVersion(f.modelId, r1);
        assertNotEquals(7L, raised);
        // The raised version is also written to the relation row that getRelationById returns.
        assertEquals(raised, dao.getRelationById(f.modelId, r1).getLong("version"));
        // Writes 99 straight into storage without going through the DAO; getVersion still returns
        // the raised value, which shows the value comes from the cache.
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(r1, REL);
        stored.set("version", 99L);
        SaveServiceHelper.save(stored);
        assertEquals(raised, dao.getVersion(f.modelId, r1));
    }

    @Test
    void relationsByIdModelAndBusinessModel() {
        // Reads back the id of the business model attached to r1, since this test has no other
        // handle on it.
        long bm = BusinessDataServiceHelper.loadSingle(r1, REL).getDynamicObjectCollection("businessmodel").get(0).getLong("fbasedataid_id");
        assertEquals(r1, dao.getRelationById(f.modelId, r1).getLong("id"));
        // A relation is only found under its own model, so a different model id gives null.
        assertNull(dao.getRelationById(f.modelId + 1, r1));
        assertEquals(set(r1, r2, r3), ids(dao.getRelationIdByModel(f.modelId)));
        assertEquals(set(r1, r3), ids(dao.getRelationIdByBizModel(f.modelId, bm)));
        assertEquals(Collections.emptyList(), dao.getRelationIdByBizModel(f.modelId, bm + 1));
        // Dimensions come back in seq order (Entity 1, Account 2, BudgetPeriod 3), not in the
        // order the entry rows were added.
        assertEquals(Arrays.asList("Entity", "Account", "BudgetPeriod"), dao.getRelationDimension(String.valueOf(r1)).stream()
                .map(row -> row.getString("entryentity.dimension.number")).collect(Collectors.toList()));
        // enabled only; the listed ids or the business model's relations, all enabled ones when neither is given
        assertEquals(set(r1, r2), ids(dao.getRelation(f.modelId, bm, Collections.singletonList(r2))));
        assertEquals(set(r1, r2), ids(dao.getRelation(f.modelId, null, null)));
        // r3 is disabled, so asking for it under business model 0 returns nothing.
        assertEquals(set(), ids(dao.getRelation(f.modelId, 0L, Collections.singletonList(r3))));
        // Only relations whose update flag is "0" (r1 and r3) need updating; passing a list
        // narrows the result to those ids, so r2 drops out.
        assertEquals(set(r1, r3), ids(dao.getNeedUpdateRelation(f.modelId, null)));
        assertEquals(set(r3), ids(dao.getNeedUpdateRelation(f.modelId, Arrays.asList(r2, r3))));
    }

    @Test
    void memberRelationsOfARelation() {
        QFilter ofR1 = new QFilter("relationid", "=", r1);
        // r1 has three member rows, two with status "1", and queryDimMemRel yields two rows.
        assertEquals(2, count(memDao.queryDimMemRel(r1)));
        // Arguments 0, 0 return every row of r1 ordered by dseq: m1 (1), m3 (2), m2 (3).
        assertEquals(Arrays.asList(m1.getLong("id"), m3.getLong("id"), m2.getLong("id")),
                memDao.getData(ofR1, 0, 0).stream().map(o -> o.getLong("id")).collect(Collectors.toList()));
        // Arguments 1, 1 select only the second row in dseq order, which is m3.
        assertEquals(m3.getLong("id"), memDao.getData(ofR1, 1, 1).get(0).getLong("id"));
        assertTrue(memDao.getData(new QFilter("relationid", "=", -1L), 0, 0).isEmpty());
        assertEquals(3, memDao.getTotalCount(ofR1));
        // getMaxSeq gives m2's dseq of 3, and 0 for a relation with no rows.
        assertEquals(3, memDao.getMaxSeq(r1));
        assertEquals(0, memDao.getMaxSeq(-1L));
    }

    /**
     * Counts rows by iterating, because queryDimMemRel returns an Iterable and not a collection.
     */
    private static int count(Iterable<Row> rows) {
        int n = 0;
        for (Row ignored : rows) {
            n++;
        }
        return n;
    }

    @Test
    void deletesRaiseTheVersionOrRollBack() {
        // Deleting m3 leaves two rows and raises r1's version away from 7.
        memDao.deleteById(f.modelId, r1, set(m3.getLong("id")));
        assertEquals(2, memDao.getTotalCount(new QFilter("relationid", "=", r1)));
        assertNotEquals(7L, dao.getVersion(f.modelId, r1));
        // the version of a missing relation cannot be raised, so the delete is undone
        assertThrows(KDBizException.class, () -> memDao.deleteById(f.modelId, -1L, set(m2.getLong("id"))));
        assertEquals(2, memDao.getTotalCount(new QFilter("relationid", "=", r1)));
        // Deleting r2 also removes its member-relation row.
        dao.deleteRelation(r2);
        assertEquals(set(r1, r3), ids(dao.getRelationIdByModel(f.modelId)));
        assertEquals(0, memDao.getTotalCount(new QFilter("relationid", "=", r2)));
        memDao.deleteByRelation(r1);
        assertEquals(0, memDao.getTotalCount(new QFilter("relationid", "=", r1)));
    }

    @Test
    void updateRelMovesRelationsToViewAwareStorage() {
        // A null list updates every relation that needs it, so none is left afterwards.
        DimRelUpdateDao.getInstance().updateRel(f.modelId, null);
        assertEquals(set(), ids(dao.getNeedUpdateRelation(f.modelId, null)));
        DynamicObject first = BusinessDataServiceHelper.loadSingle(m1.getLong("id"), MEM_REL);
        // m1 was saved without dimension1view; after the update it holds the EV view, because r1's
        // Entity entry has no view of its own.
        assertEquals(ev, first.getLong("dimension1view.id"));
        assertEquals(555L, first.getLong("dimension2view.id"));
        assertEquals(0L, first.getLong("dimension3view.id"));
        // m2 gets av in dimension2view from r1's Account entry.
        assertEquals(av, BusinessDataServiceHelper.loadSingle(m2.getLong("id"), MEM_REL).getLong("dimension2view.id"));
        List<Long> views = new ArrayList<>();
        // Collects view ids from t_eb_dimensionrelation_v for each entry row, going through r1's
        // rows and then r3's.
        for (DynamicObject rel : new DynamicObject[]{BusinessDataServiceHelper.loadSingle(r1, REL), BusinessDataServiceHelper.loadSingle(r3, REL)}) {
            for (DynamicObject row : rel.getDynamicObjectCollection("entryentity")) {
                for (Row v : DB.queryDataSet("test", BgBaseConstant.epm, "select fbasedataid from t_eb_dimensionrelation_v where fentryid = ?",
                        new Object[]{row.getLong("id")})) {
                    views.add(v.getLong("fbasedataid"));
                }
            }
        }
        // The four entry rows produce three view ids: av for r1's Account row, and ev for two of
        // the others. One row has no stored view.
        assertEquals(Arrays.asList(av, ev, ev), views);
    }
}
