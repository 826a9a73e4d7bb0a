/*
 * Tests the main/sub model control helper against a three-level model hierarchy. It covers whether
 * an operation on base data is allowed in a sub model, lookups up and down the hierarchy, and
 * finding matching records in sub models. It also covers sync status updates, import checks
 * against the main model, dimension control settings, and the page cache and reminder form. Each
 * test instance builds its own models under a fresh number prefix, so records saved by one test
 * never match the control settings or parent numbers of another.
 */
package kd.epm.eb.common.sonmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.PageCache;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.ModelFixture;

class MainSubControlJobsTest {

    /**
     * Shared by all instances, so each test instance draws a different prefix.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static final String ACCOUNTS = "epm_accountmembertree";

    private final String prefix = "MS" + SEQUENCE.incrementAndGet();
    private final BgmdMainSubControlHelper helper = BgmdMainSubControlHelper.getInstance();
    /**
     * The hierarchy is T at level 1, S under T at level 2, and G under S at level 3. Parents are
     * linked by the prefixed number, not by id.
     */
    private final DynamicObject top = model("T", null, 1);
    private final DynamicObject sub = model("S", "T", 2);
    private final DynamicObject grand = model("G", "S", 3);

    private DynamicObject model(String number, String parent, int level) {
        return ModelFixture.save("epm_model", "name", number + " model", "shownumber", prefix + number,
                "parentnumber", parent == null ? "" : prefix + parent, "reporttype", "7", "level", level);
    }

    private static long id(DynamicObject object) {
        return object.getLong("id");
    }

    @SafeVarargs
    private static <T> Set<T> set(T... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * Passes only if the call throws KDBizException and its message contains the given text; the
     * message is shown if the check fails.
     */
    private static void refused(String text, Executable call) {
        String message = assertThrows(KDBizException.class, call).getMessage();
        assertTrue(message.contains(text), message);
    }

    /**
     * The control model type equals the prefix, which matches the control settings the test saves.
     * The operation always runs in sub model S.
     */
    private ControlParam param(String controlName, String... numbers) {
        ControlParam param = new ControlParam();
        param.setBaseName("eb_examinecategory");
        param.setControlName(controlName);
        param.setControlModelType(prefix);
        param.setModelId(id(sub));
        param.setModelTag("model");
        param.setNumbers(set(numbers));
        return param;
    }

    /**
     * Control settings exist for control types 0, 1, 2 and 5, and only type 1 lists controlled
     * fields, name and parent. K1 in S is synced from the main model, K2 is local to S, and K3
     * lives in T.
     */
    @Test
    void operationsOnDataSyncedToSubModel() {
        for (String type : new String[]{"0", "1", "2", "5"}) {
            ModelFixture.save("eb_mainsubset", "isenable", true, "basename", "eb_examinecategory", "controltype", type,
                    "controlmodeltype", prefix, "controlname", "1".equals(type) ? "name;parent" : "", "datameta", "eb_examinecategory");
        }
        DynamicObject synced = ModelFixture.save("eb_examinecategory", "model", sub, "code", "K1", "syncstatus", "1");
        DynamicObject local = ModelFixture.save("eb_examinecategory", "model", sub, "code", "K2", "syncstatus", "0");
        ModelFixture.save("eb_examinecategory", "model", top, "code", "K3");

        // Type 0 refuses a code that T already has and allows one that no model has.
        refused("编码与当前体系的主体系或子体系编码重复", () -> helper.canDoOperation(param("0", "K3")));
        assertTrue(helper.canDoOperation(param("0", "K9")));
        // Type 1 refuses a change to a controlled field of synced K1 and allows a change to a
        // field outside the list. It also allows any change to local K2.
        ControlParam update = param("1", "K1");
        update.setControlField("parent");
        refused("主体系 T model 管控", () -> helper.canDoOperation(update));
        update.setControlField("simplename");
        assertTrue(helper.canDoOperation(update));
        assertTrue(helper.canDoOperation(param("1", "K2")));
        // Type 2 refuses deleting the synced row and allows deleting the local one.
        ControlParam delete = param("2");
        delete.setDeleteIds(set(id(synced)));
        refused("主体系 T model 管控", () -> helper.canDoOperation(delete));
        delete.setDeleteIds(set(id(local)));
        assertTrue(helper.canDoOperation(delete));
        refused("主体系 T model 管控", () -> helper.canDoOperation(param("5", "K1")));
        // A control type with no saved setting is allowed.
        assertTrue(helper.canDoOperation(param("9", "K1")));
    }

    @Test
    void modelHierarchyLookups() {
        DynamicObject lone = model("L", null, 1);
        // getMainModel returns the parent, or null for the top model. The set form maps S and G to
        // their parents, T and S.
        assertEquals(id(top), id(helper.getMainModel(id(sub))));
        assertNull(helper.getMainModel(id(top)));
        assertEquals("T model", helper.getMainModelName(id(sub)));
        assertEquals(set(id(top), id(sub)), helper.getMainModel(set(id(sub), id(grand))));
        // getAllSubIds with one id gives only the direct children. The two-argument form adds the
        // given ids and all their descendants to the set.
        assertEquals(set(id(sub)), helper.getAllSubIds(id(top)));
        Set<Long> all = new HashSet<>();
        helper.getAllSubIds(all, set(id(top)));
        assertEquals(set(id(top), id(sub), id(grand)), all);
        assertEquals(id(grand), id(helper.getAllGrandSonModel(set(id(sub))).get(0)));
        // checkModelType gives 1 for a model with a parent and 0 for the top model.
        assertEquals(1, helper.checkModelType(id(sub)));
        assertEquals(0, helper.checkModelType(id(top)));
        assertEquals(3, helper.queryLevel(id(grand)));
        // Of T and L, only L, which has no sub model, is returned.
        assertEquals(set(id(lone)), helper.checkMainSubModelHasSub(set(id(top), id(lone))));

        ModelFixture.save("eb_bizruleset", "model", top, "number", "R1");
        // A number already used in main model T is reported as not free for S, while an unused
        // number is free.
        assertFalse(helper.checkAllMainSubNumber(id(sub), "eb_bizruleset", set("R1")));
        assertTrue(helper.checkAllMainSubNumber(id(sub), "eb_bizruleset", set("R2")));
    }

    @Test
    void subModelDataIdsByNumberAndId() {
        DynamicObject mainA1 = ModelFixture.save(ACCOUNTS, "model", top, "number", "A1",
                "dimension", ModelFixture.save("epm_dimension", "model", top, "number", "Account"));
        DynamicObject subA1 = ModelFixture.save(ACCOUNTS, "model", sub, "number", "A1",
                "dimension", ModelFixture.save("epm_dimension", "model", sub, "number", "Account"));
        // Each lookup finds the record with the same number in sub model S, including the lookup
        // that starts from the id of T's record.
        assertEquals(set(id(subA1)), helper.getDataIdsFromSub(ACCOUNTS, set("A1"), set(id(sub)), "Account"));
        assertEquals(set(id(subA1)), helper.getDataIdsByNumber(ACCOUNTS, set("A1"), set(id(sub))));
        assertEquals(set(id(subA1)), helper.getDataIdsByIds(ACCOUNTS, set(id(mainA1)), set(id(sub))));

        // Business rules match by code prefix.
        DynamicObject r107 = ModelFixture.save("eb_bizruleset", "model", sub, "number", "R1_07");
        ModelFixture.save("eb_bizruleset", "model", sub, "number", "R2");
        ModelFixture.save("eb_bizruleset", "model", top, "number", "R1_02");
        // R1 matches R1_07 in S but matches neither R2 nor T's R1_02.
        assertEquals(set(id(r107)), helper.getDataIdsByNumber("eb_bizruleset", set("R1"), set(id(sub))));
    }

    @Test
    void syncFlagUpdates() {
        DynamicObject row = ModelFixture.save("eb_examinecategory", "model", sub, "code", "K1", "syncstatus", "1",
                "syncmainnumber", "K1", "syncdate", new Date());
        // Sync status 2 marks the row as deleted in the main model, which
        // checkIsDeleteBySyncStatus then refuses.
        helper.updateSubSign("eb_examinecategory", "2", set(id(row)));
        DynamicObject deleted = BusinessDataServiceHelper.loadSingle(id(row), "eb_examinecategory");
        assertEquals("2", deleted.getString("syncstatus"));
        refused("该数据主体系已删除", () -> helper.checkIsDeleteBySyncStatus(deleted));

        // Setting a new main number also clears the sync status and sync date, after which the
        // deletion check passes.
        helper.updateSubMainNumber("eb_examinecategory", set(id(row)), "K1-NEW");
        DynamicObject renamed = BusinessDataServiceHelper.loadSingle(id(row), "eb_examinecategory");
        assertEquals("K1-NEW", renamed.getString("syncmainnumber"));
        assertEquals("", renamed.getString("syncstatus"));
        assertNull(renamed.get("syncdate"));
        helper.checkIsDeleteBySyncStatus(renamed);

        DynamicObject copy = BusinessDataServiceHelper.loadSingle(id(row), "eb_examinecategory");
        copy.set("syncstatus", "1");
        // Preparing a copy clears its sync status and main number.
        helper.setDefaultValueWhenCopy(copy);
        assertEquals("", copy.getString("syncstatus"));
        assertEquals("", copy.getString("syncmainnumber"));

        helper.updateMainSubModelLevel(set(id(grand)), 2);
        assertEquals(2, helper.queryLevel(id(grand)));
    }

    @Test
    void importedRowsAgainstMainAndSubModels() {
        ModelFixture f = ModelFixture.standard();
        // A3 sits under A1, is marked synced and carries property Size with value Big. While the
        // fixture model has no parent, the import check finds nothing.
        f.member("Account", "A3", "A1", "syncstatus", "1");
        DynamicObject size = ModelFixture.save("epm_memberproperty", "model", f.model, "number", "Size", "name", "Size",
                "dimension", f.dimension("Account"));
        DynamicObject big = ModelFixture.save("epm_propertyvalue", "property", size, "number", "Big", "name", "Big");
        ModelFixture.save("epm_memberpropvalue", "model", f.model, "property", size, "propertyvalue", big,
                "member", BusinessDataServiceHelper.loadSingle(f.id("Account", "A3"), ACCOUNTS));
        assertTrue(helper.checkDataWhenImport(ACCOUNTS, set("A3"), f.modelId, "Account", null, "all", null).isEmpty());
        // Linking the fixture model under T at level 2 makes T its main model for the following
        // checks.
        f.model.set("parentnumber", prefix + "T");
        f.model.set("level", 2);
        SaveServiceHelper.save(f.model);
        DynamicObject mainA3 = ModelFixture.save(ACCOUNTS, "model", top, "number", "A3",
                "dimension", ModelFixture.save("epm_dimension", "model", top, "number", "Account"));

        // Mode "all" keeps only the numbers that T holds, A3 but not A9, and gives T's record id.
        Map<String, Map<String, Object>> all = helper.checkDataWhenImport(ACCOUNTS, set("A3", "A9"), f.modelId, "Account", null, "all", null);
        assertEquals(set("A3"), all.keySet());
        assertEquals(id(mainA3), all.get("A3").get("id"));

        DynamicObject control = BusinessDataServiceHelper.newDynamicObject("eb_mainsubset");
        control.set("controlname", "name;parent;propertyvalue");
        control.set("datameta", ACCOUNTS);
        // Mode "self" with a control setting returns id, number and sync status plus the
        // controlled fields. The parent comes back as its number, and property values as a map
        // from property to value.
        Map<String, Object> a3 = helper.checkDataWhenImport(ACCOUNTS, set("A3"), f.modelId, "Account", null, "self", control).get("A3");
        assertEquals(set("id", "number", "syncstatus", "name", "parent.number", "property"), a3.keySet());
        assertEquals("A1", a3.get("parent.number"));
        assertEquals(Collections.singletonMap("Size", "Big"), a3.get("property"));
        // True when the imported value differs from the stored name, false when it equals it.
        assertTrue(helper.validateDataWhenImport("name", "Other", a3));
        assertFalse(helper.validateDataWhenImport("name", "A3 name", a3));
    }

    @Test
    void dimensionControlChecks() {
        // S controls only the Product dimension, while G's range covers all dimensions.
        ModelFixture.save("eb_mainsubmodel_base", "number", prefix + "S", "controldim", true, "controltype", "Product", "controlrange", "");
        ModelFixture.save("eb_mainsubmodel_base", "number", prefix + "G", "controldim", true, "controltype", "",
                "controlrange", MainSubControlRangeEnum.all_dim.getCode());
        for (String dim : new String[]{"Entity", "Version", "Product"}) {
            ModelFixture.save("epm_dimension", "model", sub, "number", dim);
        }
        DynamicObject parent = ModelFixture.save("epm_userdefinedmembertree", "isleaf", false);
        DynamicObject leaf = ModelFixture.save("epm_userdefinedmembertree", "isleaf", true);
        // For S and Product only the non-leaf member passes. The leaf member, another dimension,
        // and top model T, which has no control setting, all fail.
        assertTrue(helper.validateDimControl(id(sub), "Product", id(parent)));
        assertFalse(helper.validateDimControl(id(sub), "Product", id(leaf)));
        assertFalse(helper.validateDimControl(id(sub), "Channel", id(parent)));
        assertFalse(helper.validateDimControl(id(top), "Product", id(parent)));
        // All dimensions of the main model, of its system dimensions only Entity and Account.
        assertTrue(helper.validateIsControl(id(grand), "Product"));
        assertTrue(helper.validateIsControl(id(grand), "Entity"));
        assertFalse(helper.validateIsControl(id(grand), "Version"));

        DynamicObject synced = ModelFixture.save("eb_templateentity", "syncstatus", "1");
        // True only for a synced template in a sub model; an unsynced template, or top model T,
        // gives false.
        assertTrue(helper.checkTemplateNewDimIsCollect(id(sub), id(synced)));
        assertFalse(helper.checkTemplateNewDimIsCollect(id(sub), id(ModelFixture.save("eb_templateentity", "syncstatus", "0"))));
        assertFalse(helper.checkTemplateNewDimIsCollect(id(top), id(synced)));
    }

    @Test
    void pageCacheAndReminderForm() {
        PageCache pageCache = new PageCache();
        // When a null number is cached, it reads back as an empty string.
        helper.cacheFocusBizRuleRowInfo("12", null, pageCache);
        assertEquals("12", helper.getFocusBizRuleRowId(pageCache));
        assertEquals("", helper.getFocusBizRuleRowNumber(pageCache));

        FormView view = new FormView("eb_bizruleset", new FormShowParameter());
        // Opens the reminder form modally and passes the user ids as the text of the set.
        helper.sendMessage(view, id(top), set(7L), null, null);
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("eb_mainsubremind", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals("[7]", shown.getCustomParam("userIds"));
    }
}
