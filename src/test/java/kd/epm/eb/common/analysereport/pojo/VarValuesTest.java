package kd.epm.eb.common.analysereport.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import kd.epm.eb.common.analysereport.pojo.formula.DimGroupResult;
import kd.epm.eb.common.analysereport.pojo.functions.FunctionResult;

class VarValuesTest {

    @Test
    void collectsTheValuesOfEachVariableKind() throws Exception {
        VarValues values = new VarValues();
        assertNull(values.getFormulaVals());
        DimGroupResult group = new DimGroupResult();
        FunctionResult function = new FunctionResult();
        values.getMemberGroupVals().put(1L, group);
        values.getFunctionVals().put(2L, function);
        values.getConditionVals().put(3L, "true");
        values.getParamVals().put(4L, "FY2024");
        values.addErrorInfo("e1");
        values.addErrorInfo("e2");
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet("S1");
            values.getRptSectionsData().put(5L, sheet);
            assertSame(sheet, values.getRptSectionsData().get(5L));
        }
        assertSame(group, values.getMemberGroupVals().get(1L));
        assertSame(function, values.getFunctionVals().get(2L));
        assertEquals("true", values.getConditionVals().get(3L));
        assertEquals("FY2024", values.getParamVals().get(4L));
        assertEquals(Arrays.asList("e1", "e2"), values.getErrorInfo());
    }
}
