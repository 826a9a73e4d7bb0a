/*
 * Checks the VBud text that BudFormulaConfig writes from its model, dataset and dimension members.
 */
package kd.epm.eb.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.epm.eb.common.pojo.BasedataPojo;
import kd.epm.eb.common.pojo.DimViewMember;

class BudFormulaConfigTest {

    @Test
    void writesTheBudgetReferenceInDimensionOrder() {
        BudFormulaConfig config = new BudFormulaConfig();
        // With nothing set, the model and cube parts are still written, with an empty number after
        // the dot.
        assertEquals("VBud(\"Model.\",\"Cube.\")", config.toString());

        config.setModel(new BasedataPojo(1L, "Model 1", "M1"));
        config.setDataset(new BasedataPojo(2L, "Dataset 1", "DS1"));
        // A member that has a view number writes the dimension as Dimension-View, giving
        // "Entity-EV.E1".
        config.getDimMembers().put("Entity", new DimViewMember(3L, "E1 name", "E1", 4L, "EV"));
        config.getDimMembers().put("Account", new DimViewMember(5L, "A1 name", "A1"));
        config.getDimMembers().put("Metric", null);
        // Members follow insertion order, and a null member (Metric) still writes its dimension
        // with an empty member number.
        assertEquals("VBud(\"Model.M1\",\"Cube.DS1\",\"Entity-EV.E1\",\"Account.A1\",\"Metric.\")", config.toString());
    }
}
