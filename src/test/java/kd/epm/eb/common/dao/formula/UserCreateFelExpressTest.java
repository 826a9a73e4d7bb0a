/*
 * Tests how UserCreateFelExpress parses a script of the form run(scope(...), value(left =
 * expression)). It splits off the left side and the expression, and builds each dimension's member
 * set from the scope and an optional template scope. Parse errors surface at two points. A missing
 * run, an unclosed run, an unsupported function, an unquoted in() member or a malformed assignment
 * are refused by the constructor. An unknown dimension is refused only when getDimensionFilter
 * checks the scope against the model.
 */
package kd.epm.eb.common.dao.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Model;

class UserCreateFelExpressTest {

    /**
     * Only the script text and the template-execution flag change between tests; the other
     * constructor arguments are the same for every script.
     */
    private static UserCreateFelExpress script(String felContent, boolean templateExecute) {
        return new UserCreateFelExpress("1", "S1", true, 1L, "C", felContent, templateExecute);
    }

    private static Set<String> set(String... numbers) {
        return new HashSet<>(Arrays.asList(numbers));
    }

    /**
     * Returns the message of the KDBizException that the run throws, and fails when none is
     * thrown.
     */
    private static String refusal(Runnable run) {
        return assertThrows(KDBizException.class, run::run).getMessage();
    }

    @Test
    void givesExpressionLeftSideAndScopePerDimension() {
        Model model = ModelCacheContext.getOrCreate(ModelFixture.standard().modelId).getModelobj();
        String text = "run(scope(Account.in('A1','A2'),Entity@E1,idescendants('BudgetPeriod','FY2024'),"
                + "Version@V1), value(Metric@Money = iif(Metric@Day>=0, Metric@Day * 2, 0)))";
        UserCreateFelExpress express = script(text, false);
        // The value part is split at its single "=" into the left member and the expression, both
        // trimmed.
        assertEquals("Metric@Money", express.getExpressLeft());
        assertEquals("iif(Metric@Day>=0, Metric@Day * 2, 0)", express.getExpression());

        Map<String, Set<String>> template = new HashMap<>();
        template.put("Entity", set("E1", "E2"));
        template.put("AuditTrail", set("EntityInput"));
        Map<String, Set<String>> expected = new HashMap<>();
        expected.put("Account", set("A1", "A2"));
        expected.put("Entity", set("E1"));
        expected.put("BudgetPeriod", set("FY2024", "M01", "M02"));
        expected.put("Version", set("V1"));
        expected.put("AuditTrail", set("EntityInput"));
        expected.put("DataType", set());
        // Scope dimensions take their own members, with in() listing them and idescendants()
        // adding FY2024 plus M01 and M02. Entity's scope member E1 replaces the template's E1 and
        // E2, AuditTrail comes from the template, and DataType, found in neither, gets an empty
        // set.
        assertEquals(expected, express.getDimensionFilter(model, template));
        // In template execution a dimension without any scope (DataType here) cancels the run.
        assertNull(script(text, true).getDimensionFilter(model, template));

        // A one-character member at the end of the scope, a long one, and the short form v(.
        UserCreateFelExpress shortForm = script("run(scope(Entity@E12345,Version@V), v(Account@A1 = Account@A2))", false);
        // The short form v( is read like value(.
        assertEquals("Account@A1", shortForm.getExpressLeft());
        Map<String, Set<String>> filter = shortForm.getDimensionFilter(model, null);
        assertEquals(set("V"), filter.get("Version"));
        assertEquals(set("E12345"), filter.get("Entity"));
        // With a scope present, a dimension the scope does not name and no template are given
        // yields null.
        assertNull(filter.get("Account"));
        // A member name of several characters at the end of the scope is read in full.
        assertEquals(set("V12345"), script("run(scope(Version@V12345), v(Account@A1 = 1))", false).getDimensionFilter(model, null).get("Version"));
        // Without value( the whole body is the assignment, and no scope is read.
        UserCreateFelExpress plain = script("run(Metric@Money = 1)", false);
        assertEquals("1", plain.getExpression());
        // Without a scope the filter holds an empty set for Entity rather than null.
        assertEquals(set(), plain.getDimensionFilter(model, null).get("Entity"));
    }

    @Test
    void refusesBadScripts() {
        Model model = ModelCacheContext.getOrCreate(ModelFixture.standard().modelId).getModelobj();
        // An unknown dimension in the Dim@member form is refused only when getDimensionFilter
        // runs, and the message names the dimension.
        assertEquals("公式“S1 解析错误：使用了错误的维度“[Foo]”。",
                refusal(() -> script("run(scope(Entity@E1,Foo@x), value(Metric@Money = 1))", false).getDimensionFilter(model, null)));
        assertEquals("公式“S1 解析错误：使用了错误的维度“[Bar]”。",
                refusal(() -> script("run(scope(idescendants('Bar','x')), value(Metric@Money = 1))", false).getDimensionFilter(model, null)));
        // From here on, the script is refused while it is being built, before any filter is asked
        // for.
        assertEquals("公式“S1”解析错误：无run函数，“calc(x)”。", refusal(() -> script("calc(x)", false)));
        assertEquals("脚本“S1”解析错误：run函数无反括号，“run(value(a = 1”。", refusal(() -> script("run(value(a = 1", false)));
        assertEquals("公式“S1”解析错误：不支持的函数类型“children”。",
                refusal(() -> script("run(scope(children('Entity','E1')), value(Metric@Money = 1))", false)));
        assertEquals("公式“S1”解析错误：in内维度成员需要以“\"”或“'”开始，“run(scope(Entity.in(E1)), value(Metric@Money = 1))”。",
                refusal(() -> script("run(scope(Entity.in(E1)), value(Metric@Money = 1))", false)));
        // A double equals sign does not count as the single "=" of an assignment.
        assertEquals("表达式“value(Metric@Money == 1”解析错误：需要“左侧 = 表达式”。",
                refusal(() -> script("run(scope(Entity@E1), value(Metric@Money == 1))", false)));
    }
}
