/*
 * Builds form metadata objects for items created at runtime: typed field definitions, field
 * display descriptors, labels, entry grids and flex panels. Each field factory uses its single key
 * as both id and key. getField picks one of those factories from a FieldItemType, and the
 * four-argument getFieldAp pairs a descriptor from the three-argument overload with that field.
 * Every method returns a new object and none adds it to any form or container.
 */
package kd.epm.eb.common.DynamicCreate;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.LabelAp;

public class CreateItemApHelper {

    public static TextField createTextFiled(String key) {
        TextField field = new TextField();
        field.setId(key);
        field.setKey(key);
        return field;
    }

    public static DecimalField createNumFiled(String key) {
        DecimalField decimalField = new DecimalField();
        decimalField.setId(key);
        decimalField.setKey(key);
        return decimalField;
    }

    public static BasedataField createBaseDataFiled(String key) {
        BasedataField field = new BasedataField();
        field.setKey(key);
        field.setId(key);
        // Base data fields display the referenced record's "name" property.
        field.setDisplayProp("name");
        return field;
    }

    public static ComboField createComboFiled(String key) {
        ComboField combo = new ComboField();
        combo.setId(key);
        combo.setKey(key);
        return combo;
    }

    public static DateField createDateFiled(String key) {
        DateField dateTimeField = new DateField();
        dateTimeField.setId(key);
        dateTimeField.setKey(key);
        return dateTimeField;
    }

    public static CheckBoxField createCheckBoxField(String key) {
        CheckBoxField checkbox = new CheckBoxField();
        checkbox.setId(key);
        checkbox.setKey(key);
        return checkbox;
    }

    /**
     * The key also serves as the descriptor's id, and setFireUpdEvt(true) is applied to every
     * descriptor built here, whichever type is chosen.
     */
    public static FieldAp getFieldAp(String key,String name,boolean isEntryField) {
        ControlAp ap;
        // isEntryField selects EntryFieldAp, otherwise a plain FieldAp is made; the same setters
        // are then applied to either through a cast to FieldAp.
        if(isEntryField){
            ap = new EntryFieldAp();
        }else {
            ap = new FieldAp();
        }
        ((FieldAp) ap).setName(new LocaleString(name));
        ((FieldAp) ap).setKey(key);
        ((FieldAp) ap).setId(key);
        ((FieldAp) ap).setFireUpdEvt(true);
        return (FieldAp)ap;
    }

    /**
     * Descriptor and field are built from the same key, so they share key and id. If getField has
     * no case for the type, setField receives null.
     */
    public static FieldAp getFieldAp(String key, String name, boolean isEntryField, FieldItemType fieldItemType) {
        FieldAp fieldAp = getFieldAp(key, name, isEntryField);
        Field field = getField(key, fieldItemType);
        fieldAp.setField(field);
        return fieldAp;
    }

    public static Field getField(String key, FieldItemType fieldItemType) {
        Object o = null;
        // A null fieldItemType throws NullPointerException here, as Java does when switching on a
        // null enum.
        switch (fieldItemType) {
            case NUMBER:
                o = createNumFiled(key);
                break;
            case DATE:
                o = createDateFiled(key);
                break;
            case TEXT:
                o = createTextFiled(key);
                break;
            case COMBO:
                o = createComboFiled(key);
                break;
            case BASEDATA:
                o = createBaseDataFiled(key);
                break;
            case CHECKBO:
                o = createCheckBoxField(key);
                break;
            // Any type without a case leaves o null, so the method returns null rather than
            // failing.
            default:
                break;
        }
        return (Field)o;
    }

    public static LabelAp createLableAp(String key, String text) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        // Only key and display text are set on the label.
        labelAp.setName(new LocaleString(text));
        return labelAp;
    }

    public static EntryAp createEntryAp(String entityKey) {
        EntryAp entryAp = new EntryAp();
        entryAp.setKey(entityKey);
        // Every entry grid built here gets a page row count of 10000.
        entryAp.setPageRow(10000);
        return entryAp;
    }

    public static FlexPanelAp createFlexPanelAp(String key) {
        FlexPanelAp panelAp = new FlexPanelAp();
        panelAp.setKey(key);
        return panelAp;
    }
}
