/*
 * Checks the examine-report helpers. One test groups the member combinations of a failed report,
 * one matches a cell against an examine item and a scope, and one turns a dimension-range JSON
 * into a member map and then into display names through the model cache. Reports are built in
 * memory; the model fixture supplies the ids and member names.
 */
package kd.epm.eb.common.examine.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.examine.bo.ExamineCheckMemGroup;
import kd.epm.eb.common.examine.bo.ExamineItem;
import kd.epm.eb.common.examine.domain.report.ExamineCheckReportDetail;
import kd.epm.eb.common.examine.domain.report.ExamineCheckReportV1;
import kd.epm.eb.common.examine.enums.ExamineCheckResultEnum;

class ExamineReportUtilsTest {

    /**
     * Builds a map from alternating dimension and member numbers; an odd count fails on the
     * missing last value.
     */
    private static Map<String, String> map(String... dimMembers) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < dimMembers.length; i += 2) {
            map.put(dimMembers[i], dimMembers[i + 1]);
        }
        return map;
    }

    private static void detail(ExamineCheckReportV1 report, Map<String, String> dimRange) {
        ExamineCheckReportDetail detail = new ExamineCheckReportDetail();
        detail.setDimRange(dimRange);
        report.getExamineCheckReportDetailList().add(detail);
    }

    @Test
    void memberGroupsThatDidNotPass() {
        ModelFixture f = ModelFixture.standard();
        ExamineCheckReportV1 report = new ExamineCheckReportV1();
        report.setModelId(f.modelId);
        report.setDataSetId(BusinessDataServiceHelper.loadSingle("eb_dataset", "id",
                new QFilter("model", "=", f.modelId).and("number", "=", "DS1").toArray()).getLong("id"));
        report.setExamineNumber("EX1");
        // The first two details have the same members in a different order, and the first also has
        // Version. The third has no BudgetPeriod, and the fourth is empty.
        detail(report, map("Account", "A1", "Entity", "E11", "BudgetPeriod", "M01", "Version", "V1"));
        detail(report, map("Entity", "E11", "Account", "A1", "BudgetPeriod", "M01"));
        detail(report, map("Entity", "E12", "Account", "A2"));
        detail(report, new HashMap<>());
        // A report whose result has not been set gives no groups.
        assertEquals(Collections.emptyList(), ExamineReportUtils.getNoPassMemberGroupV1(report));
        report.setExamineCheckResultEnum(ExamineCheckResultEnum.NoPass);
        List<ExamineCheckMemGroup> groups = ExamineReportUtils.getNoPassMemberGroupV1(report);
        assertEquals(1, groups.size());
        assertEquals("EX1", groups.get(0).getExamineNumber());
        // The group's dimensions are Entity, Account and BudgetPeriod, so Version from the first
        // detail is not part of it.
        assertArrayEquals(new String[]{"Entity", "Account", "BudgetPeriod"}, groups.get(0).getDimNumbers());
        Set<List<String>> keys = groups.get(0).getMemberKeys().stream().map(Arrays::asList).collect(Collectors.toSet());
        // As a set the keys are exactly these two: the first two details give the same key, the
        // missing BudgetPeriod becomes the text "null", and the empty detail adds no key.
        assertEquals(new HashSet<>(Arrays.asList(Arrays.asList("E11", "A1", "M01"), Arrays.asList("E12", "A2", "null"))), keys);
        report.setExamineCheckResultEnum(ExamineCheckResultEnum.Pass);
        // Switching the result to Pass empties the list again.
        assertTrue(ExamineReportUtils.getNoPassMemberGroupV1(report).isEmpty());
    }

    @Test
    void cellRelatesToAnExamineItem() {
        ExamineItem item = new ExamineItem();
        item.setMembers(map("Account", "A1"));
        Map<String, Set<String>> scope = Collections.singletonMap("Entity", new HashSet<>(Arrays.asList("E11", "E12")));
        // The item's members must match the cell and the cell's Entity must be in the scope set;
        // the extra Version in the cell is allowed.
        assertTrue(ExamineReportUtils.checkRelate(map("Account", "A1", "Entity", "E11", "Version", "V1"), item, scope));
        assertFalse(ExamineReportUtils.checkRelate(map("Account", "A2", "Entity", "E11"), item, scope));
        // The Account matches but E2 is not among the scope's Entity members, so the cell does not
        // relate.
        assertFalse(ExamineReportUtils.checkRelate(map("Account", "A1", "Entity", "E2"), item, scope));
    }

    @Test
    void dimensionRangeTextToAMapAndBack() {
        ModelFixture f = ModelFixture.standard();
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(f.modelId);
        Map<String, String> range = ExamineReportUtils.getDimensionAndMemberNumberMap("{\"Entity\":\"E21\",\"Account\":\"A11\",\"Version\":\"V9\"}");
        // The JSON object turns into a map keyed by dimension number.
        assertEquals(map("Entity", "E21", "Account", "A11", "Version", "V9"), range);
        // E21 is only in the Entity view; V9 is nowhere and is left out
        assertEquals(new HashSet<>(Arrays.asList("E21 name", "A11 name")),
                new HashSet<>(Arrays.asList(ExamineReportUtils.getDimRangeString(range, cache).split("/"))));
        // A range with no member that resolves gives an empty string.
        assertEquals("", ExamineReportUtils.getDimRangeString(map("Version", "V9"), cache));
        // Each item of the range pojo maps a dimension name to a member name; the unresolved
        // Version member gets no item.
        Map<String, String> items = ExamineReportUtils.getExamineCheckRangePojo(range, cache).getExamineCheckRangeItemPojoList().stream()
                .collect(Collectors.toMap(i -> i.getDimensionNameString(), i -> i.getMemberNameString()));
        assertEquals(map("Entity", "E21 name", "Account", "A11 name"), items);
    }
}
