/*
 * Checks that DataLockCache built for a model locks a cell when a lock row matches its Year,
 * Currency, Version and Period and its Entity is the row's entity or a descendant of it. The test
 * saves lock rows with Year, Currency and Period trees built on the standard fixture model, then
 * probes cells given as dimension-to-member maps.
 */
package kd.epm.eb.common.datalock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.ModelFixture;

class DataLockCacheTest {

    /**
     * Builds a cell with all five dimensions that a lock row carries.
     */
    private static Map<String, String> cell(String entity, String period) {
        Map<String, String> cell = new HashMap<>();
        cell.put("Year", "FY2024");
        cell.put("Currency", "CNY");
        cell.put("Version", "V1");
        cell.put("Entity", entity);
        cell.put("Period", period);
        return cell;
    }

    @Test
    void periodsLockedOnAnEntityLockItsDescendants() {
        ModelFixture f = ModelFixture.standard();
        f.member("Year", "Year", null);
        DynamicObject fy2024 = f.member("Year", "FY2024", "Year");
        DynamicObject fy2025 = f.member("Year", "FY2025", "Year");
        f.member("Currency", "Currency", null);
        DynamicObject cny = f.member("Currency", "CNY", "Currency");
        f.member("Period", "Period", null);
        DynamicObject m01 = f.member("Period", "M01", "Period");
        DynamicObject m02 = f.member("Period", "M02", "Period");
        DynamicObject v1 = BusinessDataServiceHelper.loadSingle(f.id("Version", "V1"), "epm_versionmembertree");
        // FY2024/CNY/V1/M01 is locked on E1 and on E2.
        for (String entity : new String[]{"E1", "E2"}) {
            ModelFixture.save("eb_datalock", "model", f.model, "year", fy2024, "currency", cny, "version", v1,
                    "entity", BusinessDataServiceHelper.loadSingle(f.id("Entity", entity), "epm_entitymembertree"), "period", m01);
        }
        // FY2025/M02 is locked on the root Entity, which covers every entity.
        ModelFixture.save("eb_datalock", "model", f.model, "year", fy2025, "currency", cny, "version", v1,
                "entity", BusinessDataServiceHelper.loadSingle(f.id("Entity", "Entity"), "epm_entitymembertree"), "period", m02);

        DataLockCache cache = DataLockCache.init(f.modelId);
        assertTrue(cache.checkLock(cell("E11", "M01")));
        assertTrue(cache.checkLock(cell("E2", "M01")));
        // A lock on E1 and E2 does not lock their parent, the root Entity.
        assertFalse(cache.checkLock(cell("Entity", "M01")));
        // In FY2024 only M01 is locked, so M02 stays open.
        assertFalse(cache.checkLock(cell("E11", "M02")));
        Map<String, String> otherYear = cell("E11", "M02");
        otherYear.put("Year", "FY2025");
        assertTrue(cache.checkLock(otherYear));
        Map<String, String> noCurrency = cell("E11", "M01");
        noCurrency.remove("Currency");
        // A cell without a Currency member matches no lock row.
        assertFalse(cache.checkLock(noCurrency));
        // A new model with no lock rows locks nothing.
        assertFalse(DataLockCache.init(ModelFixture.standard().modelId).checkLock(cell("E11", "M01")));
    }
}
