/*
 * Checks that VersionConstrastSimpleData fills its fields from one detail row read with the
 * class's own queryFields, including turning the stored unit text into a DataUnitEnum. Each test
 * saves its row through ModelFixture, then reads it back by id through build.
 */
package kd.epm.eb.common.versionconstrast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.enums.DataUnitEnum;

class VersionConstrastTest {

    private static final String DETAIL = "eb_versionconstrast_detail";

    /**
     * Reads the row by id with the field list the data class declares, then builds the object from
     * it.
     */
    private static VersionConstrastSimpleData build(long id) {
        DynamicObject row = QueryServiceHelper.queryOne(DETAIL, VersionConstrastSimpleData.queryFields, new QFilter("id", "=", id).toArray());
        VersionConstrastSimpleData data = new VersionConstrastSimpleData();
        data.build(row);
        return data;
    }

    @Test
    void simpleDataBuiltFromARow() {
        ModelFixture f = ModelFixture.standard();
        // The metric is a reference to a member of the standard fixture; dynamicrow "1" is
        // expected to read as true.
        long id = ModelFixture.save(DETAIL, "rowseq", 3, "colseq", 5, "curvalue", "10.5", "targetvalue", "8", "dynamicrow", "1",
                "metric", f.member("Metric", "Rate", "Metric"), "unit", "3", "precision", 4).getLong("id");
        VersionConstrastSimpleData data = build(id);
        assertEquals(3, data.getRowSeq());
        assertEquals(5, data.getColSeq());
        assertEquals("10.5", data.getCurValue());
        assertEquals("8", data.getTargetValue());
        assertTrue(data.isDynamicrow());
        assertEquals(f.id("Metric", "Rate"), data.getMetricId());
        // The unit text "3" gives TEN_THOUSAND_YUAN.
        assertEquals(DataUnitEnum.TEN_THOUSAND_YUAN, data.getUnit());
        assertEquals(4, data.getPrecision());
    }

    @Test
    void unitOfARow() {
        // An empty unit falls back to YUAN.
        assertEquals(DataUnitEnum.YUAN, build(ModelFixture.save(DETAIL, "unit", "").getLong("id")).getUnit());
        long bad = ModelFixture.save(DETAIL, "unit", "yuan").getLong("id");
        // Text that is not a number makes build throw NumberFormatException.
        assertThrows(NumberFormatException.class, () -> build(bad));
        VersionConstrastSimpleData blank = new VersionConstrastSimpleData();
        // A null row is accepted and leaves the defaults, so rowSeq stays -1.
        blank.build(null);
        assertEquals(-1, blank.getRowSeq());
    }

}
