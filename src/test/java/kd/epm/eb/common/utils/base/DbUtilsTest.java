/*
 * Exercises DbUtils on the rule-batch table: batch inserts, rows read as ordered maps, maps keyed
 * by a column, rows mapped onto an ORM class, commit and rollback, IN-list text, and the column
 * map of an entity object. Rows go in through executeBatch and are read back filtered by model, 7
 * in one test and 8 in another, so that each test sees only the rows it wrote.
 */
package kd.epm.eb.common.utils.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.orm.EbRulebatch;
import kd.epm.eb.common.pojo.DbBatchPojo;

class DbUtilsTest {

    private static final String INSERT = "insert into t_eb_rulebatch (fid, fmodel, fnumber, fname, fcreatedate) values (?,?,?,?,?)";
    /**
     * Ordering by fid keeps row positions stable for the checks that pick rows by index.
     */
    private static final String SELECT = "select fid, fmodel, fnumber, fname, fcreatedate from t_eb_rulebatch where fmodel = ? order by fid";

    @Test
    void readsRowsAsMapsKeyedAndMappedOntoClasses() {
        Timestamp created = new Timestamp(1_700_000_000_000L);
        // The three rows share model 7 and one creation timestamp; each Object[] fills INSERT's
        // five placeholders in order.
        DbUtils.executeBatch(new DbBatchPojo(DbUtils.EPM_DBROUTE, INSERT, Arrays.asList(
                new Object[]{11L, 7L, "R1", "first", created},
                new Object[]{12L, 7L, "R2", "second", created},
                new Object[]{13L, 7L, "R3", "third", created})));

        List<Map<String, Object>> rows = DbUtils.getRowMapList("t", DbUtils.EPM_DBROUTE, SELECT, new Object[]{7L});
        assertEquals(3, rows.size());
        // The keys keep the order of the select list, so each row map is ordered, not hashed.
        assertEquals(Arrays.asList("fid", "fmodel", "fnumber", "fname", "fcreatedate"), Arrays.asList(rows.get(0).keySet().toArray()));
        assertEquals("R2", rows.get(1).get("fnumber"));
        // The extra argument caps the number of rows: three match and two come back.
        assertEquals(2, DbUtils.getRowMapList("t", DbUtils.EPM_DBROUTE, SELECT, new Object[]{7L}, 2).size());
        // an alias, a column of a named table, a call with a comma, and a star name the fields
        assertEquals("{id=11, fnumber=R1, label=first}", DbUtils.getRowMapList("t", DbUtils.EPM_DBROUTE,
                "select r.fid as id, r.fnumber, coalesce(r.fname, 'none') as label from t_eb_rulebatch r where fmodel = ? order by fid",
                new Object[]{7L}).get(0).toString());
        // With select * the field names come from the table's columns, so fnumber is still found.
        assertEquals("R1", DbUtils.getRowMapList("t", DbUtils.EPM_DBROUTE, "select * from t_eb_rulebatch where fmodel = ? order by fid",
                new Object[]{7L}).get(0).get("fnumber"));

        // Each row map is keyed by its fnumber value, so R3 leads to the row whose fid is 13.
        Map<String, Map<String, Object>> byNumber = DbUtils.getColumnRowMap("t", DbUtils.EPM_DBROUTE, SELECT, new Object[]{7L}, "fnumber");
        assertEquals(13L, byNumber.get("R3").get("fid"));
        try (DataSet dataSet = DB.queryDataSet("t", DbUtils.EPM_DBROUTE, SELECT, new Object[]{7L})) {
            // getColumnMap reads only the listed fields and keys each row by fid as text, so id 12
            // is found under "12".
            assertEquals("second", DbUtils.getColumnMap(dataSet, "fid,fname", "fid").get("12").get("fname"));
        }

        // fid, fname and fcreatedate are mapped onto EbRulebatch's typed getters, and the
        // timestamp comes back as its milliseconds.
        List<EbRulebatch> batches = DbUtils.getRowMapList(EbRulebatch.class, "t", DbUtils.EPM_DBROUTE, SELECT, new Object[]{7L});
        assertEquals(Long.valueOf(11L), batches.get(0).getIdLong());
        assertEquals("first", batches.get(0).getNameString());
        assertEquals(Long.valueOf(created.getTime()), batches.get(0).getCreatedateLong());
    }

    @Test
    void transactionsCommitOrRollBack() {
        String insert = "insert into t_eb_rulebatch (fid, fmodel) values (?, 8)";
        String count = "select fid from t_eb_rulebatch where fmodel = ?";
        // A body that finishes is committed, so row 21 stays.
        DbUtils.txHandle(() -> DbUtils.executeBatch(new DbBatchPojo(DbUtils.EPM_DBROUTE, insert, Arrays.<Object[]>asList(new Object[]{21L}))));
        // A body that throws has its insert of 22 rolled back, and the same IllegalStateException
        // reaches the caller.
        assertThrows(IllegalStateException.class, () -> DbUtils.txHandle("tag", () -> {
            DbUtils.executeBatch(new DbBatchPojo(DbUtils.EPM_DBROUTE, insert, Arrays.<Object[]>asList(new Object[]{22L})));
            throw new IllegalStateException("fails");
        }));
        // Only row 21 is left for model 8, which shows the rollback took place.
        assertEquals(1, DbUtils.getRowMapList("t", DbUtils.EPM_DBROUTE, count, new Object[]{8L}).size());
    }

    @Test
    void inListText() {
        // Zero and null are dropped from the IN list: 5, 0, null and 7 give (5,7).
        assertEquals("(5,7)", DbUtils.getInValueString(5L, 0L, null, 7L));
        // When nothing is left, the text is just the empty brackets.
        assertEquals("()", DbUtils.getInValueString(0L));
    }

    @Test
    void columnMapOfAnObjectSavedBeforeItsEntityGainedAField() {
        // n1 is saved while the entity has only number and name; saving N2 afterwards adds memo to
        // the type, and n1 then holds null for it.
        DynamicObject n1 = ModelFixture.save("eb_dbutilsnote", "number", "N1", "name", "first");
        ModelFixture.save("eb_dbutilsnote", "number", "N2", "name", "second", "memo", "m");
        // The values follow the type's property order, which is expected to be number, name, id
        // and then memo, which n1 never set.
        assertEquals(Arrays.asList("N1", "first", n1.getPkValue(), null), new ArrayList<>(DbUtils.getColumnMap(n1).values()));
    }
}
