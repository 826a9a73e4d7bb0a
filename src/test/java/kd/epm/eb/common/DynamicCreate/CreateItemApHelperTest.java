/*
 * Checks that the form-building helpers produce metadata fields and controls of the expected class
 * and settings for each field item type. Fields are checked alone, then wrapped in controls, both
 * plain and entry-column. A check box edit control is also built and must stay bound to the very
 * view and model it was given.
 */
package kd.epm.eb.common.DynamicCreate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.LabelAp;

class CreateItemApHelperTest {

    @Test
    void fieldsOfEachType() {
        assertTrue(CreateItemApHelper.getField("f", FieldItemType.TEXT) instanceof TextField);
        assertTrue(CreateItemApHelper.getField("f", FieldItemType.NUMBER) instanceof DecimalField);
        assertTrue(CreateItemApHelper.getField("f", FieldItemType.COMBO) instanceof ComboField);
        assertTrue(CreateItemApHelper.getField("f", FieldItemType.DATE) instanceof DateField);
        assertTrue(CreateItemApHelper.getField("f", FieldItemType.CHECKBO) instanceof CheckBoxField);
        // A basedata field uses its key as both id and key and shows the name property.
        BasedataField basedata = (BasedataField) CreateItemApHelper.getField("org", FieldItemType.BASEDATA);
        assertEquals("org", basedata.getId());
        assertEquals("org", basedata.getKey());
        assertEquals("name", basedata.getDisplayProp());
    }

    @Test
    void controls() {
        FieldAp fieldAp = CreateItemApHelper.getFieldAp("amount", "Amount", false, FieldItemType.NUMBER);
        // Outside an entry the control is exactly FieldAp, not a subclass; passing true for the
        // entry flag gives an EntryFieldAp instead.
        assertEquals(FieldAp.class, fieldAp.getClass());
        assertEquals("amount", fieldAp.getId());
        assertEquals("Amount", fieldAp.getName().getDefaultItem());
        // Update events are switched on, so value changes reach the form's handlers.
        assertTrue(fieldAp.isFireUpdEvt());
        assertEquals("amount", fieldAp.getField().getKey());
        FieldAp column = CreateItemApHelper.getFieldAp("col", "Column", true, FieldItemType.DATE);
        assertTrue(column instanceof EntryFieldAp);
        assertTrue(column.getField() instanceof DateField);

        LabelAp label = CreateItemApHelper.createLableAp("lbl", "Caption");
        assertEquals("lbl", label.getKey());
        assertEquals("Caption", label.getName().getDefaultItem());
        EntryAp entry = CreateItemApHelper.createEntryAp("entryentity");
        assertEquals("entryentity", entry.getKey());
        // Entry controls are made with a page size of 10000 rows.
        assertEquals(10000, entry.getPageRow());
        assertEquals("panel", CreateItemApHelper.createFlexPanelAp("panel").getKey());

        FormView view = new FormView("eb_form", new FormShowParameter());
        DataModel model = new DataModel();
        // Key and field key come from one argument, and the control keeps the same view and model
        // instances it was given.
        FieldEdit check = CreateItemCtrlHelper.createCheckBoxItemCtrl("ischeck", view, model);
        assertEquals("ischeck", check.getKey());
        assertEquals("ischeck", check.getFieldKey());
        assertSame(view, check.getView());
        assertSame(model, check.getModel());
    }
}
