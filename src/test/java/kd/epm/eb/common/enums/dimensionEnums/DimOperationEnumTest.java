/*
 * Checks which operation button keys DimOperationEnum returns for each member-tree form. For
 * budget periods the result also depends on a model parameter.
 */
package kd.epm.eb.common.enums.dimensionEnums;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.epm.eb.common.ModelFixture;

class DimOperationEnumTest {

    @Test
    void buttonsOfEachTree() {
        // Builds a fresh model to pass as the model id; ModelFixture's "7" argument is passed as
        // is.
        long modelId = new ModelFixture("7").modelId;
        assertArrayEquals(new String[]{"btn_delmember", "btn_upmove", "btn_downmove", "btn_more", "btn_sysimport"},
                DimOperationEnum.getOperateKeys(modelId, "epm_currencymembertree"));
        // The "analyseView" key returns the same array as the AnalyseView constant.
        assertArrayEquals(DimOperationEnum.AnalyseView.getOperateKeys(), DimOperationEnum.getOperateKeys(modelId, "analyseView"));
        assertEquals(16, DimOperationEnum.getOperateKeys(modelId, "epm_entitymembertree").length);
        // A tree with no buttons and a tree key that is unknown both give an empty array, not
        // null.
        assertEquals(0, DimOperationEnum.getOperateKeys(modelId, "noButton").length);
        assertEquals(0, DimOperationEnum.getOperateKeys(modelId, "epm_unknown").length);
    }

    @Test
    void budgetPeriodButtonsByModel() {
        ModelFixture plain = new ModelFixture("7");
        ModelFixture userDefined = new ModelFixture("7");
        // Setting BG033 to true on this model adds btn_modifystartdate ahead of btn_addmember.
        userDefined.param("BG033", "true");
        assertArrayEquals(new String[]{"btn_addmember"}, DimOperationEnum.getOperateKeys(plain.modelId, "epm_bperiodmembertree"));
        assertArrayEquals(new String[]{"btn_modifystartdate", "btn_addmember"},
                DimOperationEnum.getOperateKeys(userDefined.modelId, "epm_bperiodmembertree"));
        assertEquals(2, DimOperationEnum.BudgetPeriod.getOperateKeys().length);
    }
}
