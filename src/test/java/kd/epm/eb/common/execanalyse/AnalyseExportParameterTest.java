/*
 * Checks that AnalyseExportParameter survives a round trip through toMapValues and the map
 * constructor. It also checks the defaults for a missing unit and metric scale, and that a unit of
 * the wrong type is refused.
 */
package kd.epm.eb.common.execanalyse;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.epm.eb.common.analysereport.constants.UnitEnum;
import kd.epm.eb.common.applybill.MemberShowType;

class AnalyseExportParameterTest {

    /**
     * The main dimension key is read from rowDimKeys, and the test expects the first one, Entity.
     */
    private static Map<String, Object> query() {
        Map<String, Object> query = new HashMap<>();
        query.put("rowDimKeys", Arrays.asList("Entity", "Account"));
        return query;
    }

    @Test
    void writtenToAMapAndReadBack() {
        Map<String, String> periods = Collections.singletonMap("start", "M01");
        AnalyseExportParameter param = new AnalyseExportParameter(new AnalyseQueryParameter(query()), new SchemeDimension(),
                periods, MemberShowType.NUMBER, UnitEnum.TEN_THOUSAND, 4, "Scheme");
        param.setSelExport(true);
        param.setSelExportData(Collections.singletonList(new Object[]{"E1", 3}));
        param.setShowTotal(true);
        param.setRowIndex(40);
        // Rebuilds the parameter from the map alone.
        AnalyseExportParameter back = new AnalyseExportParameter(param.toMapValues());
        assertEquals("Entity", back.getMainDimKey());
        assertEquals("Scheme", back.getSchemeName());
        assertTrue(back.getSchemeDimension() != null);
        assertEquals(periods, back.getPeriodRange());
        assertEquals(MemberShowType.NUMBER, back.getShowType());
        assertEquals(UnitEnum.TEN_THOUSAND, back.getUnitEnum());
        assertEquals(4, back.getMetricScale());
        assertTrue(back.isSelExport() && back.isShowTotal());
        assertArrayEquals(new Object[]{"E1", 3}, back.getSelExportData().get(0));
        // layout and progress start over
        assertEquals(5, back.getRowIndex());
    }

    @Test
    void missingUnitAndScaleFallBackAndAWrongUnitIsRefused() {
        // Built with MILLION and a scale of 0 so that the defaults can be told apart from the
        // values written.
        Map<String, Object> map = new AnalyseExportParameter(new AnalyseQueryParameter(query()), new SchemeDimension(),
                new HashMap<>(), MemberShowType.NAME, UnitEnum.MILLION, 0, "S").toMapValues();
        map.remove("unitEnum");
        map.remove("metricScale");
        AnalyseExportParameter back = new AnalyseExportParameter(map);
        // With the unitEnum and metricScale keys removed, the unit falls back to SINGLE and the
        // scale to 2.
        assertEquals(UnitEnum.SINGLE, back.getUnitEnum());
        assertEquals(2, back.getMetricScale());
        // An Integer in place of the unit makes the constructor throw KDBizException.
        map.put("unitEnum", 2);
        assertThrows(KDBizException.class, () -> new AnalyseExportParameter(map));
    }

}
