/*
 * Tests the helper around a model's OLAP cube: creating and detecting the cube, adding members,
 * finding which members hold data, reading grouped query rows, and writing cells by replacement or
 * by increment. Every test first binds a request context and a data source to the standard fixture
 * model, because the cube is reached through that model's connection. createCube runs before any
 * data is entered or saved.
 */
package kd.epm.eb.common.shrek.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapServer;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.utils.LogStats;

class EbShrekOlapServiceHelperTest {

    /**
     * Sets the request context and registers the data source under the model id as text, so the
     * cached model's cube calls reach the same account.
     */
    private static Model model() {
        RequestContext.set(9L, "acct-shrek");
        ModelFixture f = ModelFixture.standard();
        f.dataSource(String.valueOf(f.modelId), "acct-shrek");
        return ModelCacheContext.getOrCreate(f.modelId).getModelobj();
    }

    @Test
    void cubeOfTheModelItsMembersAndCells() {
        Model model = model();
        // No cube exists for the model until createCube runs.
        assertFalse(EbShrekOlapServiceHelper.existCube(model));
        EbShrekOlapServiceHelper.createCube(model);
        assertTrue(EbShrekOlapServiceHelper.existCube(model));

        OlapConnection conn = EbShrekOlapServiceHelper.getConnection(model);
        conn.Open();
        Map<String, String> e13 = ModelFixture.cell("E13", "A11");
        // E13 is added to the Entity dimension before a value is entered for it.
        EbShrekOlapServiceHelper.updateCubeMember(model, "Entity", new Member(1L, "E13", "E13", null, 9, false, null, null, null));
        OlapServer.enterData(conn, e13, 1);
        OlapServer.enterData(conn, ModelFixture.cell("E11", "A11"), 10);
        OlapServer.enterData(conn, ModelFixture.cell("E11", "A2"), new BigDecimal("5.5"));
        OlapServer.enterData(conn, ModelFixture.cell("E12", "A11"), 7);
        // Entering null for E12 clears its 7, so E12 then counts as holding no data.
        OlapServer.enterData(conn, ModelFixture.cell("E12", "A11"), null);
        conn.close();

        // True when any of the given members has data: E11 does, and E2 has none.
        assertTrue(EbShrekOlapServiceHelper.existCubeData(model, "Entity", new HashSet<>(Arrays.asList("E11", "E2"))));
        assertFalse(EbShrekOlapServiceHelper.existCubeData(model, "Entity", new HashSet<>(Arrays.asList("E12", "E2"))));
        assertEquals(new HashSet<>(Arrays.asList("E11", "E13")),
                EbShrekOlapServiceHelper.getExistDataMember(model, "Entity", new HashSet<>(Arrays.asList("E11", "E12", "E13"))));
        // An empty member set yields an empty result.
        assertTrue(EbShrekOlapServiceHelper.getExistDataMember(model, "Entity", Collections.emptySet()).isEmpty());

        // Groups by Entity over accounts A11 and A2 for E11 and E12. E11 sums 10 + 5.5 = 15.5,
        // while E12 was cleared and gives no row. Each row is the value followed by the entity
        // number.
        SelectCommandInfo query = new SelectCommandInfo("Entity");
        query.addFilter("Account", "A11", "A2");
        query.addFilter("Entity", "E11", "E12");
        LogStats stats = new LogStats("query");
        List<Object[]> rows = new ArrayList<>();
        try (ShrekOlapReader reader = EbShrekOlapServiceHelper.queryReader(model, query, stats)) {
            reader.forEachRemaining(rows::add);
        }
        assertEquals(1, rows.size());
        assertArrayEquals(new Object[]{new BigDecimal("15.5"), "E11"}, rows.get(0));
        assertTrue(stats.toString().contains("olap-query"));
    }

    /**
     * Members are in the same order as the dimension array given to the savers.
     */
    private static String[] row(String entity) {
        return new String[]{entity, "A1", "M01", "V1", "Budget", "EntityInput", "Money"};
    }

    @Test
    void saversReplaceOrAddCellValuesAndRefuseUnknownMembers() {
        Model model = model();
        EbShrekOlapServiceHelper.createCube(model);
        String[] dims = {"Entity", "Account", "BudgetPeriod", "Version", "DataType", "AuditTrail", "Metric"};
        // saveData replaces cell values and saveDataByIncrement adds to them, so E11 becomes 10 +
        // 2 = 12.
        IShrekSave save = EbShrekOlapServiceHelper.saveData(model, dims, Collections.emptyMap());
        save.write(row("E11"), 10);
        save.write(row("E12"), 5);
        save.flush();
        IShrekSave add = EbShrekOlapServiceHelper.saveDataByIncrement(model, dims, Collections.emptyMap());
        add.write(row("E11"), 2);
        add.flush();
        // The unknown member E99 is accepted by write and refused only when flush runs.
        add.write(row("E99"), 1);
        assertThrows(IllegalArgumentException.class, add::flush);
        // A saver with no dimensions leaves E12 at 5 after 100 is written to it.
        IShrekSave empty = EbShrekOlapServiceHelper.saveDataByIncrement(model, new String[0], Collections.emptyMap());
        empty.write(row("E12"), 100);
        empty.flush();

        Map<Object, String> values = new HashMap<>();
        // Null stats are accepted, and an unfiltered query returns each entity that holds data
        // once.
        try (ShrekOlapReader reader = EbShrekOlapServiceHelper.queryReader(model, new SelectCommandInfo("Entity"), null)) {
            reader.forEachRemaining(r -> values.put(r[1], r[0].toString()));
        }
        Map<Object, String> expected = new HashMap<>();
        expected.put("E11", "12");
        expected.put("E12", "5");
        assertEquals(expected, values);
    }
}
