/*
 * Tests EBPermissionUtils, which loads a workbook of pages, operations and applications and writes
 * perm_userperm rows for the users of a model. The six applications are saved once before all
 * tests, and perms maps their ids back to numbers so rows compare as readable strings.
 * addPermByUser picks pages by the model's type or by an application code it is given, and can
 * clear the rows first; delPermNyUser returns how many rows it deleted.
 */
package kd.epm.eb.common.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.ModelFixture;

class EBPermissionUtilsTest {

    /**
     * Saved application id, as a string, to application number; filled by apps().
     */
    private static final Map<String, String> APP_NUMS = new HashMap<>();
    /**
     * The two users; expected() repeats every item for each of them.
     */
    private static final List<Long> USERS = Arrays.asList(501L, 502L);

    @BeforeAll
    static void apps() {
        for (String appNum : Arrays.asList("eb", "bg", "bgm", "bgmd", "bgrp", "bgc")) {
            APP_NUMS.put(String.valueOf(ModelFixture.save("bos_devportal_bizapp", "number", appNum).getLong("id")), appNum);
        }
    }

    /** The users' rows of the model as "user app entity item". */
    private static Set<String> perms(long modelId) {
        Set<String> rows = new HashSet<>();
        // Rows are filtered by org = model id; an app id not in APP_NUMS, such as "x", is printed
        // raw.
        QueryServiceHelper.query("perm_userperm", "user,app,entity,permitem", new QFilter("org", "=", modelId).toArray())
                .forEach(r -> rows.add(r.getLong("user") + " " + APP_NUMS.getOrDefault(r.getString("app"), r.getString("app"))
                        + " " + r.getString("entity") + " " + r.getString("permitem")));
        return rows;
    }

    private static Set<String> expected(String... appEntityItems) {
        Set<String> rows = new HashSet<>();
        for (Long user : USERS) {
            for (String item : appEntityItems) {
                rows.add(user + " " + item);
            }
        }
        return rows;
    }

    @Test
    void workbookGivesPageOperationsAndAppEntityItems() {
        EBPermissionUtils utils = EBPermissionUtils.getInstance().getPermItem();
        // Page to operation to "page@operation@name"; eb_reportquery has exactly two operations.
        assertEquals("eb_reportquery@export@引出", utils.getPermItemsMap().get("eb_reportquery").get("export"));
        assertEquals(2, utils.getPermItemsMap().get("eb_reportquery").size());
        assertFalse(utils.getPermItemsMap().containsKey(""), "a row without page id feeds only the app map");
        // Application to page to operations in workbook order; only five applications appear
        // although six are saved.
        assertEquals(Arrays.asList("view", "export"), utils.getFuncPermItems().get("eb").get("eb_reportquery"));
        assertEquals(Collections.singletonList("view"), utils.getFuncPermItems().get("bgc").get("bgc_controlrule"));
        assertEquals(5, utils.getFuncPermItems().size());
    }

    @Test
    void newModelGetsNewPagesAndOrdinaryModelOrdinaryOnes() {
        ModelFixture bg = new ModelFixture("7");
        // A type-7 model gets the "_new" pages and a type-1 model the ordinary ones, three items
        // per user, six rows in all.
        EBPermissionUtils.getInstance().addPermByUser(bg.modelId, USERS, false);
        assertEquals(expected("bg eb_reportquery_new view", "bgrp eb_dimcombination_new modify", "bgc bgc_controlrule view"),
                perms(bg.modelId));

        ModelFixture eb = new ModelFixture("1");
        EBPermissionUtils.getInstance().addPermByUser(eb.modelId, USERS, false);
        assertEquals(expected("eb eb_reportquery view", "eb eb_reportquery export", "bgc bgc_controlrule view"), perms(eb.modelId));

        // an application given by code replaces the model's: BGM takes no eb or bgrp items, the others unfiltered
        ModelFixture other = new ModelFixture("1");
        EBPermissionUtils.getInstance().addPermByUser(other.modelId, USERS, "bgm", null, false);
        assertEquals(expected("bg eb_reportquery_new view", "bgm bgm_plan view", "bgc bgc_controlrule view"), perms(other.modelId));
    }

    @Test
    void clearingFirstRemovesOtherItemsAndDeletingCountsTheRows() {
        ModelFixture f = new ModelFixture("1");
        // A row outside the workbook items, for user 501 only.
        ModelFixture.save("perm_userperm", "user", 501L, "org", f.modelId, "app", "x", "entity", "eb_other", "permitem", "view");
        EBPermissionUtils utils = EBPermissionUtils.getInstance();
        utils.addPermByUser(f.modelId, USERS, false);
        // Three items for each of two users plus the outside row make seven.
        assertEquals(7, perms(f.modelId).size());
        // With clearing on, the outside row is removed and only the model's items remain.
        utils.addPermByUser(f.modelId, USERS, true);
        assertEquals(expected("eb eb_reportquery view", "eb eb_reportquery export", "bgc bgc_controlrule view"), perms(f.modelId));

        // An empty user list deletes nothing and returns 0; then 502's three rows go, and then
        // only 501's three are left.
        assertEquals(0, utils.delPermNyUser(f.modelId, Collections.emptyList()));
        assertEquals(3, utils.delPermNyUser(f.modelId, Collections.singletonList(502L)));
        assertEquals(3, utils.delPermNyUser(f.modelId, USERS));
        assertTrue(perms(f.modelId).isEmpty());
    }

    @Test
    void unknownApplicationStopsBeforeClearing() {
        ModelFixture f = new ModelFixture("1");
        EBPermissionUtils utils = EBPermissionUtils.getInstance();
        utils.addPermByUser(f.modelId, USERS, false);
        // An unknown application code throws, and the rows are unchanged, so the code is checked
        // before any clearing.
        assertThrows(KDBizException.class, () -> utils.addPermByUser(f.modelId, USERS, "nope", true));
        assertEquals(expected("eb eb_reportquery view", "eb eb_reportquery export", "bgc bgc_controlrule view"), perms(f.modelId));
        ModelFixture unknownType = new ModelFixture("9");
        // Model type 9 has no pages, and adding for it throws.
        assertThrows(KDBizException.class, () -> utils.addPermByUser(unknownType.modelId, USERS, false));
    }
}
