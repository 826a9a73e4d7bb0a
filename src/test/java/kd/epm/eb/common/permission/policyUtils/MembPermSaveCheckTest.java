/*
 * Tests the chain of save checks on the member-permission form against one existing MANAGER record
 * of the target user Bob. The record covers Entity and Account in BM and was saved by Ann at
 * PermFixture.TIME. Each test adds rows to the form's "memberentry" entry and then runs the five
 * checks in a fixed order, stopping at the first one that fails. It then reads what the checks
 * left in PermSaveArgs: error messages, confirm messages, a rollback flag, the record to save and
 * the referenced record ids.
 */
package kd.epm.eb.common.permission.policyUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.permission.PermFixture;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;
import kd.epm.eb.common.permission.pojo.ShowConfirmInfo;

class MembPermSaveCheckTest {

    /**
     * GIVE is the permission value stored in the record and tested through the GIVE check box of
     * each row.
     */
    private static final long GIVE = 4;

    private final ModelFixture f = ModelFixture.standard();
    /**
     * Both users are saved with names, because the refusal and confirm messages quote the names.
     */
    private final long target = ModelFixture.save("bos_user", "name", "Bob").getLong("id");
    private final long modifier = ModelFixture.save("bos_user", "name", "Ann").getLong("id");
    private final PermSaveArgs args = new PermSaveArgs();
    private final IFormView view = new FormView("eb_membperm", new FormShowParameter());
    private final IDataModel dataModel = new DataModel();
    private final long recordId;

    /** Bob's manager permissions on Entity and Account in BM, saved by Ann before the form opened. */
    MembPermSaveCheckTest() {
        PermFixture.dims(f, true, "Entity", "E", "Account", "A");
        long bm = PermFixture.id("eb_businessmodel", f, "BM");
        // The record is saved with modifier as its last modifier and PermFixture.TIME as its time.
        // ModifiedCheck later compares that time with the moment the form was opened.
        recordId = PermFixture.record(f.modelId, "E!!A", target, bm, PermGroupEnum.MANAGER, modifier, PermFixture.TIME,
                new long[]{GIVE, f.id("Entity", "E1"), 0, f.id("Account", "A1"), 0});
        args.setModelId(f.modelId);
        // The order of these dimensions sets the suffixes of the row fields: memberid0 is Entity
        // and memberid1 is Account.
        args.setDimNums(Arrays.asList("Entity", "Account"));
        args.setTargetUserId(target);
        args.setBizCtrlRangeId(bm);
        args.setCurrentUserId(modifier);
        args.setManagerForm(true);
        // The callback key reappears in the confirm message key as "overwriteToSave_save".
        args.setCallBackKey("save");
    }

    private void row(boolean give, String entity, String account) {
        DynamicObject row = dataModel.getEntryEntity("memberentry").addNew();
        // A null entity is stored as member id 0, which MustInputCheck reports as a row without a
        // member.
        row.set("memberid0", entity == null ? 0L : f.id("Entity", entity));
        row.set("memberid1", f.id("Account", account));
        row.set("ismember0", true);
        row.set("ismember1", true);
        row.set(DimMembPermType.GIVE.getBoxKey(), give);
    }

    /** The checks in the order the form runs them; false at the first that fails. */
    private boolean save(Date formOpened) {
        List<IMembPermSaveCheck> checks = Arrays.asList(new NoManagerCheck(), new ModifiedCheck(formOpened),
                new MustInputCheck(Collections.singletonList(DimMembPermType.GIVE)), new LevelBreakCheck(DimMembPermType.GIVE),
                new RowContainsCheck());
        // allMatch stops at the first check that returns false, so later checks neither run nor
        // add messages.
        return checks.stream().allMatch(check -> check.check(args, view, dataModel));
    }

    private boolean save() {
        // The form counts as opened one second after the record was saved, so ModifiedCheck finds
        // nothing newer.
        return save(new Date(PermFixture.TIME.getTime() + 1000));
    }

    @Test
    void goodFormPasses() {
        row(true, "E1", "A1");
        row(false, "E2", "A1");
        assertTrue(save());
        assertEquals(Collections.emptyList(), args.getCheckErrorMsg());
        DimMembPermRecord record = args.getToSavePermRecrod();
        // The checks reuse the target's existing record, keeping its id and modifier. That
        // record's id is also listed as referenced.
        assertEquals(Arrays.asList(recordId, modifier), Arrays.asList(record.getId(), record.getModifierId()));
        assertEquals(Collections.singleton(recordId), args.getRefMainRecordIds());
        // Detail records hold one entry per dimension for each row. The first row's Account entry
        // carries GIVE (4), and the second row's Entity entry carries 0 with E2 as its member.
        assertEquals(Arrays.asList((byte) GIVE, (byte) 0), Arrays.asList(record.getAllDetailRecords().get(0)[1].getPermVal(),
                record.getAllDetailRecords().get(1)[0].getPermVal()));
        assertEquals(f.id("Entity", "E2"), record.getAllDetailRecords().get(1)[0].getMemberId());

        // a user without records gets a new one
        args.setTargetUserId(modifier);
        // Saving for a user with no records gives a record with id 0 whose dimension string joins
        // the codes E and A.
        assertTrue(save());
        assertEquals(Arrays.asList(0L, "E!!A"), Arrays.asList(args.getToSavePermRecrod().getId(), args.getToSavePermRecrod().getDimNumsStr()));
    }

    @Test
    void managerTargetIsRefused() {
        row(true, "E1", "A1");
        // Making the target a model admin lets NoManagerCheck refuse the save with a single
        // message naming Bob.
        ModelFixture.save("epm_modelperm", "model", f.model, "user", target, "isadmin", true);
        assertFalse(save());
        assertEquals(Collections.singletonList("用户“Bob”是当前体系的管理员，默认拥有体系下所有维度的维度成员管理权限，无需授权。"), args.getCheckErrorMsg());
    }

    @Test
    void recordsChangedSinceTheFormOpenedAskToConfirm() {
        row(true, "E1", "A1");
        // The form opened one second before the record's time, so the save stops and asks for
        // confirmation. Rollback is set, and no record to save is produced.
        assertFalse(save(new Date(PermFixture.TIME.getTime() - 1000)));
        assertEquals(1, args.getConfirmMsg().size());
        ShowConfirmInfo confirm = args.getConfirmMsg().get(0);
        assertEquals("overwriteToSave_save", confirm.getCallBackKey());
        assertTrue(confirm.getMessage().startsWith("“Ann”在“"), confirm.getMessage());
        assertTrue(args.isRollbackCondition());
        assertEquals(null, args.getToSavePermRecrod());
    }

    @Test
    void rowWithoutMemberIsRefused() {
        row(true, "E1", "A1");
        // The second row has no entity, and the message names that row with a 1-based number.
        row(true, null, "A2");
        assertFalse(save());
        assertEquals(Collections.singletonList("第[2]行成员未设置。"), args.getCheckErrorMsg());
    }

    @Test
    void levelBreakIsRefused() {
        row(true, "E1", "A1");
        // E11 lies under E1 and is left without GIVE while E1 with A1 has GIVE. LevelBreakCheck
        // reports the two combinations as conflicting.
        row(false, "E11", "A1");
        assertFalse(save());
        assertEquals(Collections.singletonList("授权不允许断层，成员E11 name,A1 name与E1 name,A1 name的设置有冲突。"), args.getCheckErrorMsg());
    }

    @Test
    void rowsContainingEachOtherAreRefused() {
        row(true, "E1", "A1");
        // E11/A11 lies inside E1/A1 and has the same permission, so that pair is reported. The
        // E2/A11 row does not appear in the message.
        row(true, "E11", "A11");
        row(true, "E2", "A11");
        assertFalse(save());
        assertEquals(Collections.singletonList("成员/组合“E1 name,A1 name”与“E11 name,A11 name”存在包含关系，不可配置相同权限。"), args.getCheckErrorMsg());
    }
}
