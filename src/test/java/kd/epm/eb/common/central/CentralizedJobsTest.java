/*
 * Drives CentralizedServiceImpl through saving, importing, loading and enabling centralised
 * control schemes on the standard fixture model. A scheme is built as a ContralVO holding account
 * members, a control dimension and cells; each cell has a target entity, control-range members and
 * org-range members. The tests check what the stored rows show and how the scheme is read back.
 * They cover the overlap checks against other enabled schemes and within one scheme, and the
 * refusals for invalid input. The last test round-trips ranges through the CentralizedUtils JSON
 * and number encodings, including property values.
 */
package kd.epm.eb.common.central;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.model.Member;

class CentralizedJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own fixture
     * model and business model.
     */
    private final ModelFixture f = ModelFixture.standard();
    private final Long bm = QueryServiceHelper.queryOne("eb_businessmodel", "id",
            new QFilter("model", "=", f.modelId).and("number", "=", "BM").toArray()).getLong("id");
    private final CentralizedServiceImpl service = CentralizedServiceImpl.getInstance();

    private IModelCacheHelper cache() {
        return ModelCacheContext.getOrCreate(f.modelId);
    }

    private List<Member> m(String dim, String... numbers) {
        return Arrays.stream(numbers).map(n -> new Member(f.id(dim, n), n + " name", n)).collect(Collectors.toList());
    }

    /**
     * A null target leaves the cell without a target entity, and a null org list leaves it without
     * an org range.
     */
    private ContralCell cell(String target, List<Member> members, List<Member> org) {
        ContralCell cell = new ContralCell();
        cell.setTargetEntity(target == null ? null : f.id("Entity", target));
        cell.setMembers(members);
        cell.setOrgMembers(org);
        return cell;
    }

    /**
     * Defaults the account range to the single member A1.
     */
    private ContralVO vo(String number, String dim, boolean enable, ContralCell... cells) {
        return vo(number, dim, "A1", enable, cells);
    }

    private ContralVO vo(String number, String dim, String account, boolean enable, ContralCell... cells) {
        ContralVO vo = new ContralVO();
        vo.setId(0L);
        vo.setNumber(number);
        vo.setDescription(new LocaleString(number));
        vo.setModelId(f.modelId);
        vo.setBussinessModelId(bm);
        Dimension d = cache().getDimension(dim);
        // Converts the cache dimension into the model-package Dimension type that the VO takes.
        vo.setControlDimension(new kd.epm.eb.common.model.Dimension(d.getId(), d.getName(), d.getNumber()));
        vo.setEnable(enable);
        vo.setAccountMembers(m("Account", account));
        vo.setCells(Arrays.asList(cells));
        return vo;
    }

    /**
     * Asserts a KDBizException is thrown and that its message contains the given text; a failure
     * prints the whole message.
     */
    private static void refused(String text, Executable call) {
        String message = assertThrows(KDBizException.class, call).getMessage();
        assertTrue(message.contains(text), message);
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    void savesAndLoadsScheme() {
        ContralVO saved = service.saveContral(vo("C-1", "BudgetPeriod", true, cell("E1", m("BudgetPeriod", "FY2024"), m("Entity", "E11"))));
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(saved.getId(), "eb_centralized_entity");
        // The stored account text is built from member names, not numbers.
        assertEquals("A1 name", stored.getString("accountnames"));
        DynamicObject row = stored.getDynamicObjectCollection("orgrange").get(0);
        assertEquals("BudgetPeriod:FY2024 name", row.getString("dimensionrangeshow"));
        // FY2024 is stored as itself plus M01 and M02. The comparison uses a set because the order
        // of the joined numbers is not fixed.
        assertEquals(set("FY2024", "M01", "M02"), set(row.getString("rangenumbers").split(",")));

        // Loading by id rebuilds the number, control dimension, accounts and cell members saved
        // above.
        ContralVO loaded = service.getContral(saved.getId());
        assertEquals("C-1", loaded.getNumber());
        assertEquals("BudgetPeriod", loaded.getControlDimension().getNumber());
        assertEquals(f.id("Account", "A1"), loaded.getAccountMembers().get(0).getId());
        ContralCell cell = loaded.getCells().get(0);
        assertEquals(f.id("Entity", "E1"), cell.getTargetEntity());
        assertEquals("FY2024", cell.getMembers().get(0).getNumber());
        assertEquals(f.id("Entity", "E11"), cell.getOrgMembers().get(0).getId());
    }

    @Test
    void importSkipsChecksAndStatusPreCheckFindsOverlap() {
        ContralVO first = service.saveContral(vo("C-1", "BudgetPeriod", true, cell("E1", m("BudgetPeriod", "M01"), m("Entity", "E11"))));
        service.saveImportContral(Collections.singletonList(vo("C-2", "BudgetPeriod", true,
                cell("E1", m("BudgetPeriod", "FY2024"), m("Entity", "E1")), cell(null, m("BudgetPeriod", "M02"), m("Entity", "E2")))));
        DynamicObject imported = QueryServiceHelper.queryOne("eb_centralized_entity", "id",
                new QFilter("model", "=", f.modelId).and("number", "=", "C-2").toArray());
        assertEquals(2, service.getContral(imported.getLong("id")).getCells().size());

        // Enabling either scheme is refused with a message naming the other one, so the overlap
        // check runs when the status changes.
        refused("C-1", () -> service.changeContralStatus(imported.getLong("id"), f.modelId, true));
        refused("C-2", () -> service.changeContralStatus(first.getId(), f.modelId, true));
    }

    @Test
    void overlapWithAnotherEnabledSchemeIsRefused() {
        service.saveContral(vo("C-1", "BudgetPeriod", true, cell("E1", m("BudgetPeriod", "M01"), m("Entity", "E1"))));
        // C-2 shares account A1 with C-1, and its FY2024/E11 range lies inside C-1's M01/E1 range.
        refused("“C-1”含有相同科目：[A1]", () -> service.saveContral(vo("C-2", "BudgetPeriod", true,
                cell("E1", m("BudgetPeriod", "FY2024"), m("Entity", "E11")))));
        // With the same account A1, a scheme on another control dimension is refused even though
        // its entity E2 lies outside E1.
        refused("控制的维度不同", () -> service.saveContral(vo("C-3", "Version", true,
                cell("E1", m("Version", "V1"), m("Entity", "E2")))));
        // Disabled schemes are neither checked nor checked against.
        service.saveContral(vo("C-4", "BudgetPeriod", false, cell("E1", m("BudgetPeriod", "M01"), m("Entity", "E1"))));
        // C-5 passes: its M02 range misses C-1's M01, and the disabled C-4 is skipped.
        service.saveContral(vo("C-5", "BudgetPeriod", true, cell("E1", m("BudgetPeriod", "M02"), m("Entity", "E1"))));
        // Entity-dimension schemes compare their entity members with org ranges and with each other.
        refused("“C-1”", () -> service.saveContral(vo("C-6", "Entity", true, cell("E1", m("Entity", "E11"), null))));
        service.saveContral(vo("C-7", "Entity", "A2", true, cell("E1", m("Entity", "E11"), null)));
        // E1 contains E11, which C-7 already controls for the same account A2.
        refused("“C-7”", () -> service.saveContral(vo("C-8", "Entity", "A2", true, cell("E2", m("Entity", "E1"), null))));
    }

    @Test
    void laterEntityGroupsAreCheckedAfterRowRunsOut() {
        // C-0 claims M02 for E12, so any later enabled row on M02 and E12 with account A1 overlaps
        // it.
        service.saveContral(vo("C-0", "BudgetPeriod", true, cell("E1", m("BudgetPeriod", "M02"), m("Entity", "E12"))));
        // The third row's entities end within the first group; the second group must still be checked.
        refused("“C-0”", () -> service.saveContral(vo("C-1", "BudgetPeriod", true,
                cell("E1", m("BudgetPeriod", "M01"), m("Entity", "E11")),
                cell("E1", m("BudgetPeriod", "M02"), m("Entity", "E12")),
                cell("E1", m("BudgetPeriod", "M02"), m("Entity", "E11")))));
    }

    @Test
    void saveRefusesInvalidSchemes() {
        service.saveContral(vo("C-1", "BudgetPeriod", true, cell("E1", m("BudgetPeriod", "M01"), m("Entity", "E11"))));
        // A duplicate number is refused even though the new scheme is disabled.
        refused("编码已存在", () -> service.saveContral(vo("C-1", "BudgetPeriod", false, cell("E1", m("BudgetPeriod", "M01"), m("Entity", "E11")))));
        // A number containing a space breaks the allowed character rule.
        refused("编码只能", () -> service.saveContral(vo("C 2", "BudgetPeriod", false, cell("E1", m("BudgetPeriod", "M01"), m("Entity", "E11")))));
        refused("归口组织", () -> service.saveContral(vo("C-2", "BudgetPeriod", false, cell(null, m("BudgetPeriod", "M01"), m("Entity", "E11")))));
        // A cell with an empty control range is refused.
        refused("管控范围", () -> service.saveContral(vo("C-2", "BudgetPeriod", false, cell("E1", m("BudgetPeriod"), m("Entity", "E11")))));
        refused("组织范围", () -> service.saveContral(vo("C-2", "BudgetPeriod", false, cell("E1", m("BudgetPeriod", "M01"), null))));
        // The two rows of one enabled scheme overlap each other: FY2024 covers M01, and E1 covers
        // E12.
        refused("与自身归口范围相同", () -> service.saveContral(vo("C-2", "BudgetPeriod", true,
                cell("E1", m("BudgetPeriod", "FY2024"), m("Entity", "E1")), cell("E1", m("BudgetPeriod", "M01"), m("Entity", "E12")))));
    }

    @Test
    void encodesAndDecodesRanges() {
        // Creates an Entity property Size with the value Big, and gives that value to the new
        // member E3 under the root Entity.
        DynamicObject property = ModelFixture.save("epm_memberproperty", "model", f.model, "number", "Size",
                "name", "Size", "dimension", f.dimension("Entity"));
        DynamicObject big = ModelFixture.save("epm_propertyvalue", "property", property, "number", "Big", "name", "Big");
        ModelFixture.save("epm_memberpropvalue", "model", f.model, "member", f.member("Entity", "E3", "Entity"),
                "property", property, "propertyvalue", big);
        Long bigId = big.getLong("id");
        List<Member> members = m("Account", "A1");
        // The fourth constructor argument true marks this entry as a property value, not a
        // dimension member.
        members.add(new Member(bigId, "Big", "Big", true));

        String json = CentralizedUtils.toRangeJsonString(members);
        // Decoding to plain strings gives member numbers, with a property value written as
        // "pro=<value id>".
        assertEquals(set("A1", "pro=" + bigId), CentralizedUtils.mbgRangeString(json));
        // Decoding against the cache returns the members in their original order, with the
        // property flag kept.
        List<Member> back = CentralizedUtils.mbgRangeString(cache(), "Account", bm, json);
        assertEquals(Arrays.asList(f.id("Account", "A1"), bigId), back.stream().map(Member::getId).collect(Collectors.toList()));
        assertTrue(back.get(1).isProperty());
        assertEquals("A1 name,Big", CentralizedUtils.toRangeStringShow(back));
        // Members expand to their descendants' numbers (A1 to A1 and A11) before "##", and
        // property value numbers follow it.
        String[] numbers = CentralizedUtils.toRangeNumbers(cache(), "Account", bm, back).split("##");
        assertEquals(set("A1", "A11"), set(numbers[0].split(",")));
        assertEquals("Big", numbers[1]);

        String entities = CentralizedUtils.toRangeJsonString(Arrays.asList(new Member(f.id("Entity", "E1"), "E1", "E1"),
                new Member(bigId, "Big", "Big", true), new Member(0L, "X", "X")));
        // E1 expands to its leaves E11 and E12, Big expands to E3 which carries that value, and X
        // with id 0 is kept by its number.
        assertEquals(set("E11", "E12", "E3", "X"), CentraliTransUtils.getAllDetailMember(cache(), "Entity", entities, bm));
    }
}
