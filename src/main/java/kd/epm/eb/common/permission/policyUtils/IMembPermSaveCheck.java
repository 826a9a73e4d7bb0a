package kd.epm.eb.common.permission.policyUtils;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;

/**
 * A check run before a member permission form is saved; false stops the save, with its messages
 * in the arguments.
 */
public interface IMembPermSaveCheck {

    /**
     * Returning false stops the save. The messages for the user go into args.
     */
    boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel);
}
