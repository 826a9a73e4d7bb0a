/*
 * Builds a FieldEdit control attached to the given view and data model, using the control key as
 * its field key as well.
 */
package kd.epm.eb.common.DynamicCreate;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.FieldEdit;

public class CreateItemCtrlHelper {

    public static FieldEdit createCheckBoxItemCtrl(String controlKey, IFormView formView,IDataModel dataModel) {
        FieldEdit field = new FieldEdit();
        field.setKey(controlKey);
        field.setFieldKey(controlKey);
        field.setView(formView);
        field.setModel(dataModel);
        return field;
    }
}
