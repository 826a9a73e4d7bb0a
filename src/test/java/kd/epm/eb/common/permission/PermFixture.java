package kd.epm.eb.common.permission;

import java.sql.Timestamp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.utils.GlobalIdUtil;

/**
 * Test data for member permissions on a ModelFixture model: short numbers, controlled dimensions,
 * dimension groups, and records saved in the record tables.
 */
public final class PermFixture {

    public static final Timestamp TIME = Timestamp.valueOf("2024-03-01 10:00:00");

    private PermFixture() {
    }

    /** Gives each dimension (number, short number pairs) its short number, and puts it under control when asked. */
    public static void dims(ModelFixture f, boolean control, String... numberShortPairs) {
        // The arguments are number and short-number pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the missing short number.
        for (int i = 0; i < numberShortPairs.length; i += 2) {
            DynamicObject dim = f.dimension(numberShortPairs[i]);
            dim.set("shortnumber", numberShortPairs[i + 1]);
            dim.set("membpermctrl", control);
            SaveServiceHelper.save(dim);
        }
    }

    /**
     * Saves one permission dimension group of the model, holding the given dimensions in order.
     */
    public static void group(ModelFixture f, String... dimNumbers) {
        DynamicObject group = BusinessDataServiceHelper.newDynamicObject("eb_permdimgroup");
        group.set("model", f.model);
        DynamicObjectCollection entry = group.getDynamicObjectCollection("entryentity");
        for (String dimNumber : dimNumbers) {
            entry.addNew().set("dimension", f.dimension(dimNumber));
        }
        SaveServiceHelper.save(group);
    }

    /**
     * The id of the row of the given entity in the model, found by its number.
     */
    public static long id(String entity, ModelFixture f, String number) {
        return QueryServiceHelper.queryOne(entity, "id", new QFilter("model", "=", f.modelId).and("number", "=", number).toArray()).getLong("id");
    }

    /**
     * A main record with a detail row for each row given: the permission value, then a member id
     * and view id (0 for none) for each dimension.
     */
    public static long record(long modelId, String dimShortNums, long uid, long rangeId, PermGroupEnum group, long modifierId,
            Timestamp modifyTime, long[]... rows) {
        DBRoute route = DBRoute.of("epm");
        long id = GlobalIdUtil.genGlobalLongId();
        DB.execute(route, "insert into t_eb_membpermrecord (fid, fmodelid, fdimshortnums, fuid, fbizctrlrangeid, fpermgroup, fmodifierid, fmodifytime)"
                + " values (?,?,?,?,?,?,?,?)", new Object[]{id, modelId, dimShortNums, uid, rangeId, String.valueOf(group.getValue()), modifierId, modifyTime});
        for (int seq = 0; seq < rows.length; seq++) {
            // Each row is {permVal, member, view, member, view, ...}. A row {1, m, v, m2, v2}
            // writes membSeq 0 and 1.
            for (int membSeq = 0; 2 * membSeq + 1 < rows[seq].length; membSeq++) {
                DB.execute(route, "insert into t_eb_membpermrecorddetail (fentryid, fid, fseq, fmembseq, fmemberid, fviewid, fmembtype, fpermval)"
                        + " values (?,?,?,?,?,?,?,?)", new Object[]{GlobalIdUtil.genGlobalLongId(), id, seq, membSeq,
                        rows[seq][2 * membSeq + 1], rows[seq][2 * membSeq + 2], false, (int) rows[seq][0]});
            }
        }
        return id;
    }
}
