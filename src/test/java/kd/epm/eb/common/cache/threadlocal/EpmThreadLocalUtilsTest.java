/*
 * Checks that EpmThreadLocalUtils memoises permission member sets, member-id sets,
 * write-permission checkers, limited model lists and member ranges for the current thread. After a
 * first round of lookups the user is made model administrator: repeated calls still return the
 * earlier answers, and for the checker and the range the very same objects. Only after remove() do
 * fresh lookups show the administrator's full access. The AfterEach hook clears the thread state,
 * so each test starts with nothing memoised.
 */
package kd.epm.eb.common.cache.threadlocal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.permission.PermFixture;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.membPerm.DimMemberPermChecker;
import kd.epm.eb.common.utils.GlobalIdUtil;

class EpmThreadLocalUtilsTest {

    @AfterEach
    void clear() {
        // Without this, answers memoised in one test would leak into the next test on the same
        // thread.
        EpmThreadLocalUtils.remove();
    }

    @Test
    void memoisesPerThreadUntilRemove() {
        ModelFixture f = ModelFixture.standard();
        PermFixture.dims(f, true, "Account", "A");
        long user = GlobalIdUtil.genGlobalLongId();
        long bm = PermFixture.id("eb_businessmodel", f, "BM"), ds1 = PermFixture.id("eb_dataset", f, "DS1");
        // Stores a DATA-group permission record for the user on business model bm, tied to member
        // A1.
        PermFixture.record(f.modelId, "A", user, bm, PermGroupEnum.DATA, 0L, PermFixture.TIME, new long[]{2, f.id("Account", "A1"), 0});
        // Overloads that take no user id act for the user set here.
        RequestContext.set(user, "acct");
        DimMembPermType write = DimMembPermType.WRITE;

        // With the last flag true the result is {A1}. With it false, as on the next call, it is
        // the other members Account, A11 and A2.
        assertEquals(Collections.singleton("A1"), EpmThreadLocalUtils.getPermMembNumbers("Account", f.modelId, bm, 0L, write, true));
        assertEquals(new HashSet<>(Arrays.asList("Account", "A11", "A2")),
                EpmThreadLocalUtils.getPermMembNumbers(user, "Account", f.modelId, bm, 0L, write, false));
        assertEquals(Collections.singleton(f.id("Account", "A1")), EpmThreadLocalUtils.getPermMembIds("Account", f.modelId, bm, 0L, write, true));
        DimMemberPermChecker checker = EpmThreadLocalUtils.getWritePermChecker(f.modelId, ds1);
        assertFalse(checker.hasAllPerm());
        // A null user yields an empty model list.
        assertEquals(Collections.emptySet(), EpmThreadLocalUtils.getLimitedModelListByUser(ApplicationTypeEnum.BG, null));
        List<Member> range = EpmThreadLocalUtils.getMemberRange(f.modelId, "Account", 0L, "A1", RangeEnum.ALL.getIndex());
        assertEquals(Arrays.asList("A1", "A11"), Arrays.asList(range.get(0).getNumber(), range.get(1).getNumber()));

        // the user becomes the model's administrator: the thread keeps its answers
        ModelFixture.save("epm_modelperm", "model", f.model, "user", user, "isadmin", true);
        // These answers come from the thread's memo, so they ignore the admin record saved just
        // above.
        assertEquals(Collections.singleton("A1"), EpmThreadLocalUtils.getPermMembNumbers("Account", f.modelId, bm, 0L, write, true));
        assertEquals(Collections.singleton(f.id("Account", "A1")), EpmThreadLocalUtils.getPermMembIds("Account", f.modelId, bm, 0L, write, true));
        // The checker and the member range are returned as the identical objects held on the
        // thread.
        assertSame(checker, EpmThreadLocalUtils.getWritePermChecker(f.modelId, ds1));
        assertEquals(Collections.emptySet(), EpmThreadLocalUtils.getLimitedModelListByUser(ApplicationTypeEnum.BG, user));
        assertSame(range, EpmThreadLocalUtils.getMemberRange(f.modelId, "Account", 0L, "A1", RangeEnum.ALL.getIndex()));

        EpmThreadLocalUtils.remove();
        // After remove() the administrator sees all four Account members: Account, A1, A11 and A2.
        assertEquals(4, EpmThreadLocalUtils.getPermMembNumbers("Account", f.modelId, bm, 0L, write, true).size());
        assertEquals(4, EpmThreadLocalUtils.getPermMembIds("Account", f.modelId, bm, 0L, write, true).size());
        assertTrue(EpmThreadLocalUtils.getWritePermChecker(f.modelId, ds1).hasAllPerm());
        assertEquals(Collections.singleton(f.modelId), EpmThreadLocalUtils.getLimitedModelListByUser(ApplicationTypeEnum.BG, user));
        assertNotSame(range, EpmThreadLocalUtils.getMemberRange(f.modelId, "Account", 0L, "A1", RangeEnum.ALL.getIndex()));
        // Only the BG application type lists the model; asking for EB yields an empty set.
        assertEquals(Collections.emptySet(), EpmThreadLocalUtils.getLimitedModelListByUser(ApplicationTypeEnum.EB, user));
    }
}
