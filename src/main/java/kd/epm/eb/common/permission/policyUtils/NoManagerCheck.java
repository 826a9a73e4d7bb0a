/*
 * Refuses to grant permissions to a user who already has root permission on the model. In that
 * case it adds an error with the user's name and returns false; otherwise the check passes.
 */
package kd.epm.eb.common.permission.policyUtils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;
import kd.epm.eb.common.permission.pojo.UserInfo;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.UserUtils;

/**
 * 判断用户是否是管理员
 *
 */
public class NoManagerCheck implements IMembPermSaveCheck {

    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {

        Long targetUserId = args.getTargetUserId();
        Long modelId = args.getModelId();

        boolean isManager = ModelServiceHelper.isUserHasRootPermByModel(targetUserId, modelId);
        if (isManager) {
            UserInfo userInfo = UserUtils.getUserInfo(targetUserId);
            // If no user info is found, the message shows the raw user id in place of a name.
            args.getCheckErrorMsg().add(ResManager.loadResFormat("用户“%1”是当前体系的管理员，默认拥有体系下所有维度的维度成员管理权限，无需授权。", "NoManagerCheck_1", "epm-eb-common", userInfo == null ? targetUserId : userInfo.getName()));
            return false;
        }

        return true;
    }
}
