/*
 * Stops the save from overwriting permission records that someone changed after the form loaded
 * them, then prepares the record to save. It loads the target user's main records, without
 * details, for the model, range and dimensions in the chosen permission group. If any of them was
 * modified after permInitTime, it queues a confirmation and returns false. Otherwise it reuses or
 * creates the record for the current range, stamps the modifier and time, and stores that record
 * and all related record ids in the args.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.permission.DimMembPermUtil;
import kd.epm.eb.common.permission.MembPermRecordUtil;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;
import kd.epm.eb.common.permission.pojo.ShowConfirmInfo;
import kd.epm.eb.common.permission.pojo.UserInfo;
import kd.epm.eb.common.utils.UserUtils;

public class ModifiedCheck implements IMembPermSaveCheck {

    /**
     * Time the form loaded the permissions. Records modified strictly after it count as changed by
     * others, and an equal time passes.
     */
    private Date permInitTime;

    public ModifiedCheck(Date permInitTime) {
        this.permInitTime = permInitTime;
    }

    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {

        PermGroupEnum permGroupEnum = args.isManagerForm() ? PermGroupEnum.MANAGER : PermGroupEnum.DATA;
        Long modelId = args.getModelId();
        Long bizCtrlRangeId = args.getBizCtrlRangeId();
        Long targetPersonId = args.getTargetUserId();
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);

        List<String> dimShortNums = DimMembPermUtil.toShortNums(modelCacheHelper, args.getDimNums());
        // 查询<主体范围ID,个人权限组主表记录>
        Map<Long, DimMembPermRecord> refPermMainRecords = MembPermRecordUtil.getBRCsPermRecordNoDetail(modelId, bizCtrlRangeId, dimShortNums, targetPersonId, permGroupEnum);
        // 比对更新时间，
        if (refPermMainRecords.size() > 0) {

            for (DimMembPermRecord permRecord : refPermMainRecords.values()) {
                // The first newer record found triggers the prompt, and the remaining records are
                // not checked.
                if (permRecord.getModifytime().after(permInitTime)) {
                    UserInfo userInfo = UserUtils.getUserInfo(permRecord.getModifierId());
                    ShowConfirmInfo showConfirmInfo = new ShowConfirmInfo();
                    showConfirmInfo.setMessage(ResManager.loadResFormat("“%1”在“%2”更改了该用户的权限记录，是否覆盖并保存？", "ModifiedCheck_1", "epm-eb-common",
                            userInfo.getName(), permRecord.getModifytime()));
                    // The "overwriteToSave_" prefix lets the confirm callback be told apart from
                    // other prompts that use the same args key.
                    showConfirmInfo.setCallBackKey("overwriteToSave_" + args.getCallBackKey());
                    args.getConfirmMsg().add(showConfirmInfo);
                    args.setRollbackCondition(true);
                    return false;
                }
            }

        }

        Long currentUserId = args.getCurrentUserId();
        DimMembPermRecord currentBRCRecord = refPermMainRecords.get(bizCtrlRangeId);
        if (currentBRCRecord == null) {
            // 当前主体范围不存在权限记录，需要新增
            currentBRCRecord = new DimMembPermRecord(0L, modelId, DimMembPermUtil.getDimShortNumsStr(dimShortNums, false), targetPersonId, bizCtrlRangeId, permGroupEnum, currentUserId, new Timestamp(System.currentTimeMillis()));
        } else {
            currentBRCRecord.setModifierId(currentUserId);
            currentBRCRecord.setModifytime(new Timestamp(System.currentTimeMillis()));
        }
        // 授权关联主记录ID
        Set<Long> refMainRecordIds = refPermMainRecords.values().stream().map(DimMembPermRecord::getId).collect(Collectors.toSet());

        // MustInputCheck and LevelBreakCheck work on this record and do nothing while it is null,
        // so this check must run before them.
        args.setToSavePermRecrod(currentBRCRecord);
        args.setRefMainRecordIds(refMainRecordIds);

        return true;
    }

}
