/*
 * Tests the dimension-member permission checkers on a fixture that puts Entity and Account under
 * control and groups Account with BudgetPeriod. The constructor saves the records. E2 of BM's
 * Entity view goes to a user group the user belongs to. A1 (with children) and A2 go to the user
 * on Account, and the Account-BudgetPeriod pair A1 with M01 goes to him as a combination. The
 * tests cover four checkers: the one returned by DimMembPermHelper for a dataset, a plain
 * DimMemberPermChecker initialised by hand, the query checker, whose multi-dimension rows must be
 * handed in, and the log checker, whose messages are captured from the handler's logger.
 */
package kd.epm.eb.common.permission.membPerm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.permission.MembPermRecordUtil;
import kd.epm.eb.common.permission.PermFixture;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.utils.GlobalIdUtil;

class DimMemberPermCheckerTest {

    /**
     * Permission values are bit masks. WRITE_CHILDREN is 2 | 8 = 10, which is the WRITE bit plus
     * one more bit, and the constructor grants A1 with it.
     */
    private static final long READ = 1, WRITE = 2, WRITE_CHILDREN = 2 | 8;
    private static final List<String> ACCOUNT_PERIOD = Arrays.asList("Account", "BudgetPeriod");

    private final ModelFixture f = ModelFixture.standard();
    private final IModelCacheHelper cache;
    private final long user = GlobalIdUtil.genGlobalLongId(), userGroup = GlobalIdUtil.genGlobalLongId();
    private final long bm = PermFixture.id("eb_businessmodel", f, "BM");
    /**
     * ev is the view that BM uses for Entity. It is read in the constructor after the fixture
     * dimensions exist, because the cell ids of e() depend on it.
     */
    private final long ev;

    /**
     * Entity and Account under control, Account with BudgetPeriod as a group. Through his user
     * group the user may write E2 of the view (not its children); he may write A1 and its children,
     * only read A2, and write the Account-BudgetPeriod combinations of A1 and its children with M01.
     */
    DimMemberPermCheckerTest() {
        // The boolean passed to dims puts Entity and Account under control and leaves BudgetPeriod
        // outside it. BudgetPeriod then takes part only through the Account group.
        PermFixture.dims(f, true, "Entity", "E", "Account", "A");
        PermFixture.dims(f, false, "BudgetPeriod", "P");
        PermFixture.group(f, "Account", "BudgetPeriod");
        // The user-to-group link is saved before the records, so the Entity record given to
        // userGroup applies to user.
        ModelFixture.save("epm_usergroup_user_inh", "user", user, "usergroup", userGroup);
        cache = ModelCacheContext.getOrCreate(f.modelId);
        ev = cache.getViewByBusModelAndDimNumber(bm, "Entity");
        // Each long[] holds a permission value followed by a member id and a view for each
        // dimension of the record. The Entity row names the view ev, and the Account rows use view
        // 0.
        PermFixture.record(f.modelId, "E", userGroup, 0L, PermGroupEnum.DATA, 0L, PermFixture.TIME, new long[]{WRITE, e("E2"), ev});
        PermFixture.record(f.modelId, "A", user, bm, PermGroupEnum.DATA, 0L, PermFixture.TIME,
                new long[]{WRITE_CHILDREN, f.id("Account", "A1"), 0}, new long[]{READ, f.id("Account", "A2"), 0});
        // The dimension key "A!!P" joins the short codes given to dims for Account and
        // BudgetPeriod. Its row therefore carries two member/view pairs.
        PermFixture.record(f.modelId, "A!!P", user, bm, PermGroupEnum.DATA, 0L, PermFixture.TIME,
                new long[]{WRITE_CHILDREN, f.id("Account", "A1"), 0, f.id("BudgetPeriod", "M01"), 0});
    }

    private long e(String number) {
        return cache.getMember("Entity", ev, number).getId();
    }

    /** A cell: Entity (in the view) by id, Account and BudgetPeriod by number; a null Entity leaves it out. */
    private Map<String, MemberItem> cell(String entity, String account, String period) {
        Map<String, MemberItem> cell = new HashMap<>();
        if (entity != null) {
            cell.put("Entity", new MemberItem(true, e(entity), ev));
        }
        cell.put("Account", new MemberItem(account, null));
        cell.put("BudgetPeriod", new MemberItem(period, null));
        return cell;
    }

    @Test
    void writePermissionOnCells() {
        long ds1 = PermFixture.id("eb_dataset", f, "DS1");
        DimMemberPermChecker checker = DimMembPermHelper.getPermChecker(f.modelId, ds1, user, DimMembPermType.WRITE);
        // This cell passes on every count: E2 through the group record, A11 as a child of A1, and
        // A11 with M01 through the A1/M01 row.
        assertTrue(checker.check(cell("E2", "A11", "M01")));
        // E2 is given without its children
        assertFalse(checker.check(cell("E21", "A11", "M01")));
        // A2 has only the READ bit, so a WRITE check fails.
        assertFalse(checker.check(cell("E2", "A2", "M01")));
        // the single dimensions allow it, the Account-BudgetPeriod rows do not
        assertFalse(checker.check(cell("E2", "A11", "M02")));
        // A99 has no record on Account, so the cell is refused.
        assertFalse(checker.check(cell("E2", "A99", "M01")));

        long admin = GlobalIdUtil.genGlobalLongId();
        // A user stored as model admin in epm_modelperm passes even a cell that fails for user on
        // all three dimensions.
        ModelFixture.save("epm_modelperm", "model", f.model, "user", admin, "isadmin", true);
        assertTrue(DimMembPermHelper.getPermChecker(f.modelId, ds1, admin, DimMembPermType.WRITE).check(cell("E21", "A2", "M02")));
    }

    @Test
    void managerPermissionReachesTheChildren() {
        // A MANAGER record with value 4 on A1 has no children bit, yet the GIVE check for A11
        // passes, as the test name states.
        PermFixture.record(f.modelId, "A", user, bm, PermGroupEnum.MANAGER, 0L, PermFixture.TIME, new long[]{4, f.id("Account", "A1"), 0});
        DimMemberPermChecker checker = new DimMemberPermChecker();
        // The checker is initialised directly with cache, business model, user, permission types
        // and dimension numbers, without going through DimMembPermHelper.
        checker.init(cache, bm, user, Collections.singletonList(DimMembPermType.GIVE), Collections.singletonList("Account"));
        assertTrue(checker.check(Collections.singletonMap("Account", new MemberItem("A11", null))));
        assertFalse(checker.check(Collections.singletonMap("Account", new MemberItem("A2", null))));
    }

    @Test
    void queryCheckerLoadsNoRecordsUntilRowsAreHandedIn() {
        DimMemberPermQChecker checker = new DimMemberPermQChecker();
        checker.init(cache, bm, user, Collections.singletonList(DimMembPermType.WRITE), ACCOUNT_PERIOD);
        // Before any multi-dimension rows are handed in, the query checker passes A2 with M02,
        // even though A2 has only READ on Account.
        assertTrue(checker.check(cell(null, "A2", "M02")));
        // The rows are loaded with MembPermRecordUtil for the Account-BudgetPeriod pair and handed
        // in under the same "A!!P" key. After that, the same cell is refused.
        checker.setMultiDimPermRowRecords(Collections.singletonMap("A!!P", MembPermRecordUtil.getUserPermRowRecords(f.modelId, bm,
                ACCOUNT_PERIOD, Collections.singletonList(user), PermGroupEnum.DATA, false, true, false)));
        assertFalse(checker.check(cell(null, "A2", "M02")));
    }

    @Test
    void logCheckerLogsEachCheck() {
        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger(DimMemberPermHandler.class.getName());
        // The filter collects each message and returns the result of add, which is true, so
        // records still pass. The finally block removes the filter so later tests are not
        // captured.
        logger.setFilter(record -> logged.add(record.getMessage()));
        try {
            DimMemberPermLogChecker checker = new DimMemberPermLogChecker();
            checker.init(cache, bm, user, Collections.singletonList(DimMembPermType.WRITE), Collections.singletonList("Account"));
            MemberItem a11 = new MemberItem(true, f.id("Account", "A11"), null);
            assertTrue(checker.check(Collections.singletonMap("Account", a11)));
            assertFalse(checker.check(Collections.singletonMap("Account", new MemberItem("A2", null))));
            // CC counts the checks made by this checker, here 1 and 2. A member given by id is
            // logged with its name, and one given by number is logged only as that number.
            assertEquals(Arrays.asList("permCheck{CC:1,MG:{Account=A11 name(A11)},PT:WRITE,RS:true}",
                    "permCheck{CC:2,MG:{Account=A2},PT:WRITE,RS:false}"), logged);
        } finally {
            logger.setFilter(null);
        }
    }
}
