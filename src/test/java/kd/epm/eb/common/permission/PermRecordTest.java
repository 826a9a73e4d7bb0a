/*
 * Tests reading and copying member-permission records kept in a main table and a detail table,
 * with rows inserted straight by main() and detail(). A main row holds model, dimension short
 * numbers joined by "!!", user, control range, permission group, modifier and time. Each detail
 * row holds a row seq, a member seq (the dimension's position), a member, an optional view, a
 * not-member flag and a value. MembPermRecordUtil and the SQL builders read these rows into
 * handlers: whole records, range maps, or matching main-id and seq pairs. Fresh global ids for
 * model, user and members keep each test apart from other data.
 */
package kd.epm.eb.common.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.policyUtils.DetailMembPermRecordHandler;
import kd.epm.eb.common.permission.policyUtils.DetailNoMembRecordHandler;
import kd.epm.eb.common.permission.policyUtils.DetailRecordHandler;
import kd.epm.eb.common.permission.policyUtils.MainRecord4MapHandler;
import kd.epm.eb.common.utils.GlobalIdUtil;

class PermRecordTest {

    private static final DBRoute EPM = DBRoute.of("epm");
    private static final Timestamp TIME = Timestamp.valueOf("2024-03-01 10:00:00");
    private static final byte READ_GIVE = (byte) 5;

    private final long model = GlobalIdUtil.genGlobalLongId();
    private final long user = GlobalIdUtil.genGlobalLongId();
    /** member ids of this test only */
    private final long m1 = GlobalIdUtil.genGlobalLongId(), m2 = m1 + 1, m3 = m1 + 2;

    /**
     * Every main row has modifier 77 and time TIME; the group is stored as the string of its enum
     * value.
     */
    private long main(String dims, long range, PermGroupEnum group) {
        long id = GlobalIdUtil.genGlobalLongId();
        DB.execute(EPM, "insert into t_eb_membpermrecord (fid, fmodelid, fdimshortnums, fuid, fbizctrlrangeid, fpermgroup, fmodifierid, fmodifytime)"
                + " values (?,?,?,?,?,?,?,?)", new Object[]{id, model, dims, user, range, String.valueOf(group.getValue()), 77L, TIME});
        return id;
    }

    /**
     * viewId may be null, and notMember goes into fmembtype.
     */
    private long detail(long mainId, int seq, int membSeq, long memberId, Long viewId, boolean notMember, int permVal) {
        long id = GlobalIdUtil.genGlobalLongId();
        DB.execute(EPM, "insert into t_eb_membpermrecorddetail (fentryid, fid, fseq, fmembseq, fmemberid, fviewid, fmembtype, fpermval)"
                + " values (?,?,?,?,?,?,?,?)", new Object[]{id, mainId, seq, membSeq, memberId, viewId, notMember, permVal});
        return id;
    }

    @Test
    void userRecordsAreReadBackWithTheirDetailRows() {
        // r1 fits the query below; r2 differs only in range, the third only in group, the fourth
        // only in its dimension list.
        long r1 = main("Entity!!Account", 11L, PermGroupEnum.DATA);
        long r2 = main("Entity!!Account", 12L, PermGroupEnum.DATA);
        main("Entity!!Account", 11L, PermGroupEnum.MANAGER);
        main("Entity", 11L, PermGroupEnum.DATA);
        // r1 holds row 0 with both dimensions and row 1 with Entity only; r2 holds one Entity row.
        detail(r1, 0, 0, m1, 7L, false, 1);
        detail(r1, 0, 1, m2, null, true, 3);
        detail(r1, 1, 0, m3, 7L, false, 2);
        detail(r2, 0, 0, m1, 7L, false, 1);
        List<String> dims = Arrays.asList("Entity", "Account");

        Map<Long, DimMembPermRecord> records = MembPermRecordUtil.getBRCsPermRecordNoDetail(model, 11L, dims, user, PermGroupEnum.DATA);
        // With range 11, only r1 comes back, keyed by range id.
        assertEquals(Collections.singleton(11L), records.keySet());
        DimMembPermRecord record = records.get(11L);
        assertEquals(Arrays.asList(r1, model, user, 11L, 77L, TIME), Arrays.asList(record.getId(), record.getModelId(),
                record.getUid(), record.getBizCtrlRangeId(), record.getModifierId(), record.getModifytime()));
        assertEquals(PermGroupEnum.DATA, record.getPermGrop());
        assertEquals(2, record.getDimSize());
        assertEquals(new HashSet<>(Arrays.asList(11L, 12L)),
                MembPermRecordUtil.getBRCsPermRecordNoDetail(model, null, dims, user, PermGroupEnum.DATA).keySet());

        // Detail rows are added to the records by main id and grouped by seq into arrays indexed
        // by member seq.
        new DetailPermSqlBuilder().query(new DetailRecordHandler(Collections.singletonMap(r1, record)));
        Map<Integer, DimMembPermDetailRecord[]> rows = record.getAllDetailRecords();
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), rows.keySet());
        DimMembPermDetailRecord entity = rows.get(0)[0], account = rows.get(0)[1];
        assertEquals(Arrays.asList(r1, m1, 7L, 0, 0), Arrays.asList(entity.getMainId(), entity.getMemberId(), entity.getViewId(),
                entity.getSeq(), entity.getMemberSeq()));
        assertTrue(entity.isMember());
        // fmembtype true reads back as isMember false.
        assertFalse(account.isMember());
        assertNull(account.getViewId());
        assertEquals(3, account.getPermVal());
        assertEquals(m3, rows.get(1)[0].getMemberId());
        // Row 1 has no Account entry, so that slot stays null.
        assertNull(rows.get(1)[1]);
    }

    @Test
    void detailQueriesFilterByMainIdEntryMemberAndView() {
        long r1 = main("Entity", 21L, PermGroupEnum.MANAGER);
        long r2 = main("Entity", 22L, PermGroupEnum.MANAGER);
        long r3 = main("Entity", 23L, PermGroupEnum.MANAGER);
        // r1 holds members in views 7 and 8, r2 one row without a view, r3 a value set through
        // GIVE.
        detail(r1, 0, 0, m1, 7L, false, READ_GIVE);
        long e12 = detail(r1, 1, 0, m2, 8L, false, 1);
        detail(r2, 0, 0, m1, null, false, 1);
        detail(r3, 0, 0, m3, 7L, false, DimMembPermType.GIVE.setPermValue((byte) 0, true));

        MainRecordSqlBuilder mainBuilder = new MainRecordSqlBuilder();
        mainBuilder.setModelIdFilter(model);
        // The handler maps each main id to its fbizctrlrangeid; the model filter yields all three
        // records.
        Map<Long, Long> rangeByMain = mainBuilder.query(new MainRecord4MapHandler<Long>("fbizctrlrangeid"));
        assertEquals(22L, rangeByMain.get(r2));
        assertEquals(3, rangeByMain.size());
        // ranges whose records give some member
        Set<Long> giving = new DetailPermSqlBuilder().query(new DetailNoMembRecordHandler<>(rangeByMain));
        assertEquals(new HashSet<>(Arrays.asList(21L, 23L)), giving);

        DetailMembPermRecordHandler inView = new DetailMembPermRecordHandler(Arrays.asList(m1, m2));
        inView.setViewIds(Collections.singleton(7L));
        List<Object[]> found = new DetailPermSqlBuilder().query(inView);
        // Members m1 and m2 in view 7 match only r1's row 0: m2 sits in view 8, and m3 is not
        // asked for; each hit is main id and seq.
        assertEquals(Collections.singletonList(r1 + "/0"), found.stream().map(o -> o[0] + "/" + o[1]).collect(Collectors.toList()));
        // without views, every view (and none) matches
        List<Object[]> anyView = new DetailPermSqlBuilder().query(new DetailMembPermRecordHandler(Collections.singleton(m1)));
        // r2's row without a view matches as well.
        assertEquals(new HashSet<>(Arrays.asList(r1, r2)), anyView.stream().map(o -> o[0]).collect(Collectors.toSet()));

        DimMembPermRecord record = new DimMembPermRecord(r1, model, "Entity", user, 21L, PermGroupEnum.MANAGER, 77L, TIME);
        DetailPermSqlBuilder one = new DetailPermSqlBuilder();
        // Primary key e12 and member m2 narrow the load to row 1 of r1.
        one.setPKIdFilter(e12);
        one.setMembIdFilter(m2);
        one.query(new DetailRecordHandler(Collections.singletonMap(r1, record)));
        assertEquals(Collections.singleton(1), record.getAllDetailRecords().keySet());
    }

    @Test
    void copiesGetNewIdsAndKeepTheirValues() {
        // A record with one row whose second entry, detail, has member seq 1.
        DimMembPermRecord record = new DimMembPermRecord(1L, model, "Entity!!Account", user, 11L, PermGroupEnum.DATA, 77L, TIME);
        DimMembPermDetailRecord detail = new DimMembPermDetailRecord(1L, 2L, m1, 7L, READ_GIVE, 0, false, 1);
        record.getAllDetailRecords().put(0, new DimMembPermDetailRecord[]{
                new DimMembPermDetailRecord(1L, 3L, m2, null, (byte) 1, 0, true, 0), detail});

        // cloneObj gives the copy a new id and keeps model, dimensions, group and time.
        DimMembPermRecord copy = record.cloneObj();
        assertNotEquals(1L, copy.getId());
        assertEquals(Arrays.asList(model, "Entity!!Account", PermGroupEnum.DATA, TIME),
                Arrays.asList(copy.getModelId(), copy.getDimNumsStr(), copy.getPermGrop(), copy.getModifytime()));
        DimMembPermDetailRecord copied = copy.getAllDetailRecords().get(0)[1];
        // Copied detail rows point at the copy's id, get new entry ids and keep their values.
        assertEquals(copy.getId(), copied.getMainId());
        assertNotEquals(2L, copied.getEntryId());
        assertEquals(Arrays.asList(m1, 7L, READ_GIVE, false, 1), Arrays.asList(copied.getMemberId(), copied.getViewId(),
                copied.getPermVal(), copied.isMember(), copied.getMemberSeq()));
        // The original detail keeps main id 1 and entry id 2.
        assertEquals(Arrays.asList(1L, 2L), Arrays.asList(detail.getMainId(), detail.getEntryId()));

        // Copying a detail row alone gives a new entry id but keeps its main id.
        DimMembPermDetailRecord detailCopy = detail.cloneObj();
        assertEquals(1L, detailCopy.getMainId());
        assertNotEquals(2L, detailCopy.getEntryId());
    }
}
