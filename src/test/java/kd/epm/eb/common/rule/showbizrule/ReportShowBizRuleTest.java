/*
 * Tests how a report business-rule member turns the string values added to it into one value,
 * based on its aggregation type and data type. Each case builds a fresh member whose dimension map
 * spans two periods and three entities, adds the values, then reads the result once.
 */
package kd.epm.eb.common.rule.showbizrule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.epm.eb.common.enums.AggType;
import kd.epm.eb.common.enums.RealDataType;

class ReportShowBizRuleTest {

    /**
     * Builds a member, adds each value in order and returns the first read of its value; with no
     * values that read gives null.
     */
    private static Object aggregate(AggType aggType, RealDataType dataType, String... values) {
        ReportShowBizRuleMemberBo member = new ReportShowBizRuleMemberBo();
        member.setAggType(aggType);
        member.setDataType(dataType);
        Map<String, Set<String>> dimToMem = new HashMap<>();
        dimToMem.put("BudgetPeriod", new HashSet<>(Arrays.asList("M01", "M02")));
        dimToMem.put("Entity", new HashSet<>(Arrays.asList("E1", "E2", "E3")));
        member.setDimToMemMap(dimToMem);
        for (String value : values) {
            member.addValue(value);
        }
        return member.getValue();
    }

    @Test
    void aggregatesTheValuesByAggType() {
        assertEquals(new BigDecimal("6.5"), aggregate(AggType.SUM, RealDataType.BigDecimal, "1", "2", "3.5"));
        // A null aggregation type sums the same way SUM does: 1 + 2 + 3.5 = 6.5.
        assertEquals(new BigDecimal("6.5"), aggregate(null, RealDataType.BigDecimal, "1", "2", "3.5"));
        // A plain average divides by the three values read: 6.5 / 3 = 2.1666..., held to ten
        // decimal places.
        assertEquals(new BigDecimal("2.1666666667"), aggregate(AggType.AVG, RealDataType.BigDecimal, "1", "2", "3.5"));
        // Averaged over the 2 x 3 cells that the members span, not over the 3 values read.
        assertEquals(new BigDecimal("1.0833333333"), aggregate(AggType.AVGINCLUDEEMPTY, RealDataType.BigDecimal, "1", "2", "3.5"));
        assertEquals(new BigDecimal("3.5"), aggregate(AggType.MAX, RealDataType.BigDecimal, "1", "3.5", "-2"));
        assertEquals(new BigDecimal("-2"), aggregate(AggType.MIN, RealDataType.BigDecimal, "1", "3.5", "-2"));
        // With no data type the strings are not added up; of "b" then "a", the first one added
        // comes back.
        assertEquals("b", aggregate(AggType.SUM, null, "b", "a"));
        assertNull(aggregate(AggType.SUM, RealDataType.BigDecimal));
    }

    /**
     * The first read fixes the value, so adding "2" afterwards still reads 1, not 3.
     */
    @Test
    void theValueIsKeptOnceAggregated() {
        ReportShowBizRuleMemberBo member = new ReportShowBizRuleMemberBo();
        member.setDataType(RealDataType.BigDecimal);
        member.addValue("1");
        assertEquals(BigDecimal.ONE, member.getValue());
        member.addValue("2");
        assertEquals(BigDecimal.ONE, member.getValue());
    }

}
