/*
 * Checks a lock checker built for one business model against lock rules written to the model's
 * OLAP cube. Each rule is named after a lock case's id, and only rules named after that business
 * model's cases are expected to count. Cells are checked either as a dimension-to-member map or as
 * a member array in the rules' dimension order, and whole scopes as member sets per dimension. The
 * second test covers a business model with no cases and the refusal for a dataset id that does not
 * exist.
 */
package kd.epm.eb.common.bgmddatalock.v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.BgmdShrekLockDao;
import kd.epm.eb.common.shrek.controller.EbShrekOlapServiceHelper;

class DataLockCheckerTest {

    /**
     * Returns a mutable set, so callers can put it straight into a scope map; repeated numbers
     * collapse into one entry.
     */
    private static Set<String> set(String... numbers) {
        return new HashSet<>(Arrays.asList(numbers));
    }

    /** A lock rule on the cube in the order BudgetPeriod, Version, DataType, AuditTrail, Entity. */
    private static void rule(Model model, String name, Set<String> periods, Set<String> versions, Set<String> entities) {
        // A LinkedHashMap keeps the dimensions in insertion order, and the array cells below list
        // their members in this same order.
        LinkedHashMap<String, Set<String>> scope = new LinkedHashMap<>();
        scope.put("BudgetPeriod", periods);
        scope.put("Version", versions);
        // Every rule is fixed to the Budget data type and the EntityInput audit trail. A cell
        // whose audit trail is changed therefore falls outside every rule.
        scope.put("DataType", set("Budget"));
        scope.put("AuditTrail", set("EntityInput"));
        scope.put("Entity", entities);
        BgmdShrekLockDao.getInstance().createLockRule(model, model.getCubeNumber(), name, scope);
    }

    @Test
    void cellsAndScopesAreCheckedAgainstTheCasesRulesOnTheCube() {
        // The account given to the request context is the same one the model's data source is
        // registered under on the next line.
        RequestContext.set(9L, "acct-lock");
        ModelFixture f = ModelFixture.standard();
        f.dataSource(String.valueOf(f.modelId), "acct-lock");
        DynamicObject busModel = BusinessDataServiceHelper.loadSingle("eb_businessmodel", "id", new QFilter("model", "=", f.modelId).toArray());
        Model model = ModelCacheContext.getOrCreate(f.modelId).getModelobj();
        // The cube is created before any rule is written, because createLockRule writes into the
        // model's cube.
        EbShrekOlapServiceHelper.createCube(model);
        long caseId = ModelFixture.save("bgmd_datalockcase", "model", f.model, "bizmodel", busModel, "name", "C1").getLong("id");
        long otherCase = ModelFixture.save("bgmd_datalockcase", "model", f.model, "bizmodel", busModel, "name", "C2").getLong("id");
        // Case rules are named "<caseId>_<n>": the first locks M01/V1/E11, and the second locks
        // M02/V1 for both E12 and E2.
        rule(model, caseId + "_1", set("M01"), set("V1"), set("E11"));
        rule(model, caseId + "_2", set("M02"), set("V1"), set("E12", "E2"));
        // a rule of case 1<caseId> is not one of the case's
        rule(model, "1" + caseId + "_1", set("M01"), set("V1"), set("E12"));
        // the other case has a rule of no business model's case
        rule(model, otherCase + "x", set("M01"), set("V1"), set("E2"));

        // The checker is built only after all rules exist, so it sees all four of them and then
        // filters them by case.
        DataLockChecker checker = DataLockChecker.initByBizModel(f.modelId, busModel.getLong("id"));
        assertFalse(checker.isEmpty());
        assertEquals(f.modelId, checker.getModelId());
        Map<String, String> cell = ModelFixture.cell("E11", "A11");
        assertTrue(checker.isDataLock(cell));
        // The result pairs the lock flag with the id of the case whose rule matched.
        assertEquals(Pair.of(true, caseId), checker.isDataLockWithCase(cell));
        // This array is in rule order, so E2 in M02 matches the case's second rule.
        assertTrue(checker.isDataLock(new String[]{"M02", "V1", "Budget", "EntityInput", "E2"}));
        // outside every rule: another period, entity, or audit trail
        assertFalse(checker.isDataLock(new String[]{"M02", "V1", "Budget", "EntityInput", "E11"}));
        // The E11 cell is locked only through the M01 rule, so the fixture cell lies in M01. E12
        // in M01 appears only in the rule named "1"+caseId, so this false shows that rule is
        // ignored.
        assertFalse(checker.isDataLock(ModelFixture.cell("E12", "A11")));
        cell.put("AuditTrail", "ATTotal");
        assertFalse(checker.isDataLock(cell));
        // When no rule matches, the case id in the pair is 0.
        assertEquals(Pair.of(false, 0L), checker.isDataLockWithCase(cell));

        Map<String, Set<String>> scope = new HashMap<>();
        scope.put("BudgetPeriod", set("M01", "M02"));
        scope.put("Version", set("V1"));
        scope.put("DataType", set("Budget"));
        scope.put("AuditTrail", set("EntityInput", "ATTotal"));
        scope.put("Entity", set("E2"));
        // The scope counts as locked because M02 with E2 hits the case's second rule, even though
        // M01 and ATTotal are also in the scope.
        assertTrue(checker.isDataLockScope(scope));
        scope.put("BudgetPeriod", set("M01"));
        // With only M01 left, E2 is covered only by the other case's rule, which does not count.
        assertFalse(checker.isDataLockScope(scope));
        scope.put("Entity", new HashSet<>());
        // An empty member set for one dimension leaves nothing to lock.
        assertFalse(checker.isDataLockScope(scope));
    }

    @Test
    void aBusinessModelWithoutCasesLocksNothingAndAnUnknownDatasetHasNoCube() {
        ModelFixture f = ModelFixture.standard();
        // Business model id 1 has no lock cases here, so the checker holds no rules at all.
        DataLockChecker checker = DataLockChecker.initByBizModel(f.modelId, 1L);
        assertTrue(checker.isEmpty());
        assertFalse(checker.isDataLock(ModelFixture.cell("E11", "A11")));
        // Dataset id 0 makes getCubeNumber throw a KDBizException whose message names the id.
        assertEquals("数据集不存在：0。", assertThrows(KDBizException.class, () -> DataLockService.getInstance().getCubeNumber(0L)).getMessage());
    }
}
