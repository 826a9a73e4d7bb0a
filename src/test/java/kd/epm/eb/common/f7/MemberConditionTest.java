/*
 * Checks MemberCondition's display text and its conversion to the formula package's
 * MemberCondition. It also checks that VersionCopyConditionDto equality depends on the dimension
 * fields only.
 */
package kd.epm.eb.common.f7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.versioncopy.VersionCopyConditionDto;

class MemberConditionTest {

    @Test
    void convertsToAVersionCopyCondition() {
        // Arguments are number, name, range index as text, long number, an id and a flag.
        MemberCondition f7 = new MemberCondition("E1", "E1 name", String.valueOf(RangeEnum.ALL.getIndex()), "Entity!E1", 7L, true);
        f7.setViewIdLong(8L);
        // The display text is the name followed by the range name in square brackets.
        assertEquals("E1 name[" + RangeEnum.ALL.getName() + "]", f7.toString());

        kd.epm.eb.common.dao.formula.MemberCondition condition = f7.to();
        assertEquals("E1", condition.getNumber());
        assertEquals("E1 name", condition.getName());
        // The range text passes through unchanged, so ALL's index reads back as "90".
        assertEquals("90", condition.getRange());
        assertEquals("Entity!E1", condition.getLongnumber());

        // Equal by dimension alone, whatever the view and conditions.
        VersionCopyConditionDto dto = new VersionCopyConditionDto();
        dto.setDimNumber("Entity");
        dto.setDimId(1L);
        dto.setViewId(8L);
        dto.getConditions().add(condition);
        VersionCopyConditionDto other = new VersionCopyConditionDto();
        other.setDimNumber("Entity");
        other.setDimId(1L);
        other.setConditions(Collections.emptyList());
        // Equal and with the same hash even though the view id and conditions differ, because both
        // have dimension Entity with id 1.
        assertEquals(dto, other);
        assertEquals(dto.hashCode(), other.hashCode());
        // A different dimension id is enough to make the two unequal.
        other.setDimId(2L);
        assertNotEquals(dto, other);
    }
}
