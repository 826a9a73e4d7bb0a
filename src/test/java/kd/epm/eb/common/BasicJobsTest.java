/*
 * Unit tests of small helpers, each built from plain objects with no stored data. They check how
 * event calls are encoded as text, how GPT replies are read from maps or JSON text, and how tree
 * nodes are walked down and up. They also cover enum lookups with their fallbacks, copies that
 * keep their own collections, and adjust records sorted by cell position. The rest cover value
 * equality, a task flow graph driven only through its two maps, and which templates gain or lose
 * entities.
 */
package kd.epm.eb.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.adjrecord.AdjustRecordParam;
import kd.epm.eb.common.adjust.AdjustDimMem;
import kd.epm.eb.common.analysereport.constants.UnitEnum;
import kd.epm.eb.common.analysereport.constants.VariableTypeEnum;
import kd.epm.eb.common.analysereport.pojo.VarParams;
import kd.epm.eb.common.dataintegration.CompareSign;
import kd.epm.eb.common.dataintegration.DataIntegrationGetDataType;
import kd.epm.eb.common.ebcommon.common.Tuple;
import kd.epm.eb.common.enums.memberQuote.MemberQuoteResourceEnum;
import kd.epm.eb.common.enums.memberQuote.MemberTypeEnum;
import kd.epm.eb.common.gpt.GptCommonServerHelper;
import kd.epm.eb.common.pojo.EventPojo;
import kd.epm.eb.common.taskflow.graph.ITaskFlowGraph;
import kd.epm.eb.common.taskflow.graph.TaskFlowLine;
import kd.epm.eb.common.taskflow.graph.TaskFlowNode;
import kd.epm.eb.common.templateperm.TemplateUserQueryResult;
import kd.epm.eb.common.utils.base.EventUtils;
import kd.epm.eb.common.utils.tree.TreeNodeUtils;

class BasicJobsTest {

    @Test
    void eventStringsCarryTheParametersWithoutNulls() {
        EventPojo event = new EventPojo().setMethodNameString("showTip").setParamString("p1");
        String eval = EventUtils.getEventEvalString(event);
        // The eval string is Base64 of UTF-8 JSON, so decoding it lets the test look at the
        // serialized fields.
        String json = new String(Base64.getDecoder().decode(eval), StandardCharsets.UTF_8);
        assertTrue(json.contains("\"paramString\":\"p1\""), json);
        // No "null" anywhere in the JSON means fields that were never set are left out rather than
        // written as null.
        assertFalse(json.contains("null"), json);
        // The function string wraps the eval string in the method name and HTML-escaped quotes,
        // e.g. showTip(&quot;<eval>&quot;).
        assertEquals("showTip(&quot;" + eval + "&quot;)", EventUtils.getEventFunctionString(event));
    }

    @Test
    void gptResultsAreReadFromMapsAndJsonText() {
        Map<String, Object> result = new HashMap<>();
        result.put("errCode", "1");
        result.put("errMsg", "busy");
        // Here the task id sits in a nested map under the snake_case key task_id.
        result.put("data", Collections.singletonMap("task_id", "t1"));
        // An errCode of "1", given as text, counts as an error.
        assertTrue(GptCommonServerHelper.hasErrorMsg(result));
        assertEquals("busy", GptCommonServerHelper.getErrorMsg(result));
        assertEquals("t1", GptCommonServerHelper.getTaskId(result));

        // An integer errCode 0 counts as no error, and data becomes JSON text whose keys are
        // camelCase, with isEnd given as the text "true".
        result.put("errCode", 0);
        result.put("data", "{\"taskId\":\"t2\",\"isEnd\":\"true\",\"llmValue\":42}");
        assertFalse(GptCommonServerHelper.hasErrorMsg(result));
        assertEquals("t2", GptCommonServerHelper.getTaskId(result));
        assertTrue(GptCommonServerHelper.isEnd(result));
        // The numeric llmValue 42 in the JSON comes back as the text "42".
        assertEquals("42", GptCommonServerHelper.getLlmValue(result));
        // A value that is not a map gives false instead of throwing.
        assertFalse(GptCommonServerHelper.isEnd("not a map"));

        // Data that cannot be parsed as JSON gives an empty map, and from it an empty task id and
        // a false end flag.
        result.put("data", "not json");
        assertEquals(Collections.emptyMap(), GptCommonServerHelper.getDataMap(result));
        assertEquals("", GptCommonServerHelper.getTaskId(result));
        assertFalse(GptCommonServerHelper.isEnd(result));
    }

    @Test
    void treeWalksGoDownAndUp() {
        TreeNode root = new TreeNode(null, "root", "Root");
        TreeNode a = new TreeNode("root", "a", "A");
        TreeNode b = new TreeNode("a", "b", "B");
        TreeNode c = new TreeNode("root", "c", "C");
        root.addChild(a);
        a.addChild(b);
        root.addChild(c);
        List<String> ids = new ArrayList<>();
        // Ids are collected depth first, each node before its children and children in the order
        // added, so b comes before c.
        TreeNodeUtils.getChildrenNodeIds(root, ids);
        assertEquals(Arrays.asList("root", "a", "b", "c"), ids);
        List<String> parents = new ArrayList<>();
        // Parents are listed from the nearest upward: b's parent a, then root, without b itself.
        TreeNodeUtils.getParentIds("b", root, parents);
        assertEquals(Arrays.asList("a", "root"), parents);
        Map<String, String> parentMap = new HashMap<>();
        parentMap.put("c", "b");
        parentMap.put("b", "a");
        // Walks the child-to-parent map from c: c to b, b to a; a has no entry, so the walk stops
        // there.
        assertEquals(Arrays.asList("b", "a"), TreeNodeUtils.getParentIds("c", parentMap));
        assertTrue(TreeNodeUtils.getParentIds("", parentMap).isEmpty());
    }

    @Test
    void enumLookups() {
        // Lookup is by the sign's text; unknown text falls back to in rather than null.
        assertEquals(CompareSign.not_in, CompareSign.getEnum("not in"));
        assertEquals(CompareSign.in, CompareSign.getEnum("unknown"));
        assertEquals("不为空", CompareSign.is_notnull.getText());
        assertEquals(DataIntegrationGetDataType.END_COUNT_FOR, DataIntegrationGetDataType.getEnum("9"));
        // Unlike CompareSign, an unmatched code gives null here.
        assertNull(DataIntegrationGetDataType.getEnum("16"));
        DataIntegrationGetDataType beginLocal = DataIntegrationGetDataType.getEnum("19");
        assertEquals("[\"endlocal\"]-([\"yeardebitlocal\"]-[\"yearcreditlocal\"])*[\"att\"]", beginLocal.getFormula());
        assertTrue(beginLocal.onlyAdjustPeriod() && beginLocal.isBaseCurrency());
        assertEquals(UnitEnum.TEN_THOUSAND, UnitEnum.getUnitEnumByUnit(4));
        assertEquals("万", UnitEnum.TEN_THOUSAND.getName());
        // Unit 2 has no constant, so the lookup throws a business exception whose message carries
        // the unit.
        KDBizException error = assertThrows(KDBizException.class, () -> UnitEnum.getUnitEnumByUnit(2));
        assertEquals("错误的单位类型：2", error.getMessage());
        // A variable type maps to both a member type and a quote resource.
        VariableTypeEnum function = VariableTypeEnum.getVariableTypeByNumber("v_function");
        assertEquals(MemberTypeEnum.RPTFUNCTION, function.getRefMemberType());
        assertEquals(MemberQuoteResourceEnum.RptFunction, function.getRefQuoteResource());
        assertEquals(MemberTypeEnum.DIMENSIONPARAM, VariableTypeEnum.RptSection.getRefMemberType());
        assertNull(VariableTypeEnum.getVariableTypeByNumber("v_none"));
    }

    @Test
    void varParamsCopyKeepsTheModels() {
        VarParams params = new VarParams();
        params.setModelId(1L);
        params.setBizModelId(2L);
        params.getParamIds().add(3L);
        // The copy keeps the model ids but has its own id set: adding 4 to it leaves the original
        // at {3}.
        VarParams copy = params.copy();
        copy.getParamIds().add(4L);
        assertEquals(Long.valueOf(2L), copy.getBizModelId());
        assertEquals(Collections.singleton(3L), params.getParamIds());
    }

    @Test
    void adjustRecordsSortByPosition() {
        AdjustRecordParam param = new AdjustRecordParam();
        param.addMember("m1", "B1", 1);
        param.addMember("m2", "A10", 2);
        param.addMember("m1", "A2", 3);
        // Before sorting, the doubly added m1 gives its positions joined by ";" in insertion
        // order, with the value from its first add.
        assertItems(param.getDataByMember("m1"), "m1", "B1;A2", 1);
        param.sort();
        // A2 sorts before A10, so the row part is compared as a number, not as text; the index
        // lookups below are zero-based into this order.
        assertEquals(Arrays.asList("A2", "A10", "B1"), param.getMemberPos());
        assertItems(param.getDataByIdx(1), "m2", "A10", 2);
        assertItems(param.getDataByPos("B1"), "m1", "B1", 1);
        // Index 3 is past the three slots and gives a tuple of three nulls instead of throwing.
        assertItems(param.getDataByIdx(3), null, null, null);

        // slots without a position sort first, in the order they were added
        AdjustRecordParam unplaced = new AdjustRecordParam();
        for (String pos : new String[]{"B1", null, "A2", null, "A1"}) {
            // Each member id is the current size as text, so the slots are "0" to "4" for B1,
            // null, A2, null, A1.
            unplaced.addMember(String.valueOf(unplaced.size()), pos);
        }
        unplaced.sort();
        assertEquals(Arrays.asList(null, null, "A1", "A2", "B1"), unplaced.getMemberPos());
        // Tracing the order: the null slots "1" and "3" come first as added, then A1 ("4"), A2
        // ("2") and B1 ("0").
        assertEquals(Arrays.asList("1", "3", "4", "2", "0"), unplaced.getDimMembers());
    }

    @Test
    void adjustDimMemsAreEqualByViewAndEntries() {
        Map<String, String> entries = new HashMap<>();
        entries.put("Entity", "E1");
        assertEquals(new AdjustDimMem(1L, entries), new AdjustDimMem(1L, new HashMap<>(entries)));
        assertEquals(new AdjustDimMem(), new AdjustDimMem());
        // A null entry map on either side makes the two unequal, in both call directions.
        assertFalse(new AdjustDimMem(1L, entries).equals(new AdjustDimMem(1L, null)));
        assertFalse(new AdjustDimMem(1L, null).equals(new AdjustDimMem(1L, entries)));
    }

    private static void assertItems(Tuple<String, String, Object> tuple, String member, String pos, Object value) {
        // The three items are compared as one list, so a failure shows all three at once.
        assertEquals(Arrays.asList(member, pos, value), Arrays.asList(tuple.getItem1(), tuple.getItem2(), tuple.getItem3()));
    }

    @Test
    void taskFlowGraphNodesAndLines() {
        Map<String, TaskFlowNode> nodes = new HashMap<>();
        Map<String, TaskFlowLine> lines = new HashMap<>();
        // Only the two maps are supplied; the adds, removes and lookups below all work through
        // them.
        ITaskFlowGraph graph = new ITaskFlowGraph() {
            public Map<String, TaskFlowNode> getNodeMap() {
                return nodes;
            }

            public Map<String, TaskFlowLine> getLineMap() {
                return lines;
            }
        };
        graph.addNode(new TaskFlowNode("start"));
        graph.addNode(new TaskFlowNode("n1"));
        graph.addNode(new TaskFlowNode("end"));
        graph.addLine(new TaskFlowLine("l1", "start", "n1"));
        graph.addLine(new TaskFlowLine("l2", "n1", "end"));
        assertEquals("start", graph.getStartNode().getNumber());
        assertEquals("end", graph.getEndNode().getNumber());
        // Lines into a node and lines out of it are looked up separately: l1 ends at n1, l2 leaves
        // it.
        assertEquals("l1", graph.getNodePreRelLine("n1").get(0).getNumber());
        assertEquals("l2", graph.getNextLineByNode("n1").get(0).getNumber());
        graph.removeNode("n1");
        graph.removeLine("l2");
        assertNull(graph.getNode("n1"));
        // After the node and its outgoing line are removed, the node lookup gives null and no
        // lines leave it.
        assertTrue(graph.getNextLineByNode("n1").isEmpty());
    }

    @Test
    void templateUsersGainAndLoseEntities() {
        Set<Long> all = new HashSet<>(Arrays.asList(1L, 2L, 3L));
        TemplateUserQueryResult result = new TemplateUserQueryResult();
        // Template 10 gets exactly the entity set its first supplier gives.
        result.addTemplateEntityResult(10L, 1L, false, () -> Collections.singleton(1L), () -> all);
        result.addTemplateEntityResult(20L, 0L, false, Collections::emptySet, () -> all);
        result.addTemplateEntityResult(20L, 2L, true, () -> Collections.singleton(2L), () -> all);
        result.addTemplateEntityResult(30L, 2L, true, () -> Collections.singleton(2L), () -> all);
        assertEquals(Collections.singleton(1L), result.getTemplateEntityMap().get(10L));
        // For template 20, the call flagged true with {2} leaves all entities except 2, i.e. {1,
        // 3}; template 30, which has only a call flagged true, is not among the templates.
        assertEquals(new HashSet<>(Arrays.asList(1L, 3L)), result.getTemplateEntityMap().get(20L));
        assertEquals(new HashSet<>(Arrays.asList(10L, 20L)), result.getTemplates());
    }
}
