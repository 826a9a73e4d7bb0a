package kd.epm.eb.common.perioddistribution.domain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;

class PeriodDisPageDomainTest {

    @Test
    void holdsItsPeriodsAndCellsAcrossSerialization() {
        PeriodDisPageDomain page = new PeriodDisPageDomain();
        page.setModelId(1L);
        page.setTopPeriodNumber("FY2024");
        page.setPeriodInfos(Arrays.asList(new PeriodDisPeriodInfo(), new PeriodDisPeriodInfo()));
        page.setCells(Arrays.asList(new String[]{"M01", "10"}, new String[]{"M02"}));
        page.setMetricScale(Collections.singletonMap("Money", 2));
        PeriodDisPageDomain back = SerializationUtils.deSerializeFromBase64(SerializationUtils.serializeToBase64(page));
        assertEquals(2, back.getPeriodInfos().size());
        assertArrayEquals(new String[]{"M02"}, back.getCells().get(1));
        assertEquals("FY2024", back.getTopPeriodNumber());
        assertEquals(2, back.getMetricScale().get("Money"));
        assertEquals(-1, back.getPeriodIndex());
    }
}
