/*
 * Rejects a permission record about to be saved when two of its rows cover each other in every
 * dimension and carry the same permission value once the include-children bit is cleared. Rows are
 * compared in pairs. In each dimension column, member cells are resolved through the model cache
 * and tested with DimMembPermUtil.checkMembersContains, while non-member cells must hold equal
 * ids. Each overlapping pair adds one localized message naming both rows, built with
 * selMemberName, to the args' error list. The method returns false if any pair overlapped.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.entity.property.CustomPropertyValue;
import kd.epm.eb.common.permission.DimMembPermUtil;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;

/**
 * 行内包含关系检测，存在包含关系时记录错误信息。
 */
public class RowContainsCheck implements IMembPermSaveCheck {

    /**
     * Returns true when there is nothing to check or no pair overlaps; otherwise returns false
     * after adding one message for each overlapping pair to args.getCheckErrorMsg().
     */
    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {
        boolean noError = true;
        DimMembPermRecord toSavePermRecrod = args.getToSavePermRecrod();
        List<String> dimNums = args.getDimNums();

        // Records with fewer than two dimension columns are not checked at all and pass.
        if (toSavePermRecrod == null || dimNums == null || dimNums.size() <= 1) {
            return noError;
        }
        // Both caches are keyed by model id: the first resolves members by dimension and view, the
        // second resolves property values for non-member cells when names are built.
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(args.getModelId());
        MemberPropCache memberPropCache = MemberPropCacheService.getOrCreate(args.getModelId());
        Map<Integer, DimMembPermDetailRecord[]> allDetailRecords = toSavePermRecrod.getAllDetailRecords();
        // The list is used only for the emptiness test; rows are read back from the map by integer
        // key.
        List<DimMembPermDetailRecord[]> detailRecordList = new ArrayList<>(allDetailRecords.values());

        if (detailRecordList.isEmpty()) {
            return noError;
        }
        PermGroupEnum permGrop = toSavePermRecrod.getPermGrop();
        // For the manager group, every row counts as including its children, whatever its inherit
        // bit says.
        boolean managerPerm = permGrop == PermGroupEnum.MANAGER;

        // Rows are fetched with get(i), so the map keys are expected to run from 0 to size-1; each
        // pair is compared once, e.g. three rows give (0,1), (0,2) and (1,2).
        for (int i = 0; i < allDetailRecords.size(); i++) {
            DimMembPermDetailRecord[] rowRecord1 = allDetailRecords.get(i);
            // The row's permission value is read from its first cell, so every row needs at least
            // one cell.
            byte permVal1 = rowRecord1[0].getPermVal();
            boolean containChild1 =  managerPerm || DimMembPermType.DATAPERMEXTENDS.hasPerm(permVal1);
            // With the inherit bit cleared, rows that differ only in that bit compare as the same
            // permission type; the bit itself only feeds containChild1.
            permVal1 = DimMembPermType.DATAPERMEXTENDS.setPermValue(permVal1, false);
            for (int j = i + 1; j < allDetailRecords.size(); j++) {
                DimMembPermDetailRecord[] rowRecord2 = allDetailRecords.get(j);
                byte permVal2 = rowRecord2[0].getPermVal();
                boolean containChild2 =  managerPerm || DimMembPermType.DATAPERMEXTENDS.hasPerm(permVal2);
                permVal2 = DimMembPermType.DATAPERMEXTENDS.setPermValue(permVal2, false);
                // 相同的权限类型才判断包含关系
                if (permVal1 != permVal2) {
                    continue;
                }
                // Set to true as soon as one column shows no overlap; a pair is reported only if
                // every column passes.
                boolean breakFlag = false;
                for (int z = 0; z < dimNums.size(); z++) {
                    String dimNum = dimNums.get(z);
                    // Cells are matched by column index, so each row array must hold at least
                    // dimNums.size() entries, in dimNums order.
                    DimMembPermDetailRecord record1 = rowRecord1[z];
                    DimMembPermDetailRecord record2 = rowRecord2[z];
                    if (record1.isMember() && record2.isMember()) {
                        // 判断成员包含
                        Member member1 = modelCacheHelper.getMember(dimNum, record1.getViewId(), record1.getMemberId());
                        Member member2 = modelCacheHelper.getMember(dimNum, record2.getViewId(), record2.getMemberId());
                        // A false result for the two members, given each side's include-children
                        // flag, means this column does not overlap.
                        breakFlag = !DimMembPermUtil.checkMembersContains(member1, member2, containChild1, containChild2);
                        if (breakFlag) {
                            break;
                        }
                    } else if (!(!record1.isMember() && !record2.isMember() && record1.getMemberId().equals(record2.getMemberId()))) {
                        breakFlag = true;
                        break;
                    }
                }
                if (breakFlag) {
                    // 不满足包含关系，并且不是同一组成员
                    continue;
                }
                // 满足包含关系，提示名称
                StringBuilder sb1 = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                for (int z = 0; z < dimNums.size(); z++) {
                    String dimNum = dimNums.get(z);
                    sb1.append(selMemberName(rowRecord1[z], dimNum, modelCacheHelper, memberPropCache)).append(',');
                    sb2.append(selMemberName(rowRecord2[z], dimNum, modelCacheHelper, memberPropCache)).append(',');
                }
                // Drops the trailing comma; dimNums has at least two entries here, so neither
                // builder is empty.
                sb1.setLength(sb1.length() - 1);
                sb2.setLength(sb2.length() - 1);
                // The message uses resource key LevelBreakCheck_2 in epm-eb-common, with the two
                // comma-joined name lists as %1 and %2.
                args.getCheckErrorMsg().add(ResManager.loadResFormat(
                        "成员/组合“%1”与“%2”存在包含关系，不可配置相同权限。",
                        "LevelBreakCheck_2", "epm-eb-common", sb1.toString(), sb2.toString()));

                // Scanning continues after a hit, so every overlapping pair is reported, not just
                // the first.
                noError = false;
            }
        }
        return noError;
    }

    /**
     * Returns the member's name for member cells, or the custom property value's name otherwise.
     * It returns null when the cache has no match, which StringBuilder.append writes as "null".
     */
    private String selMemberName(DimMembPermDetailRecord record, String dimNum, IModelCacheHelper modelCacheHelper, MemberPropCache memberPropCache) {
        String name = null;
        if (record.isMember()) {
            Member member = modelCacheHelper.getMember(dimNum, record.getViewId(), record.getMemberId());
            if (member != null) {
                name = member.getName();
            }
        } else {
            // 属性
            CustomPropertyValue propertyValue = memberPropCache.getPropertyValue(record.getMemberId());
            if (propertyValue != null) {
                name = propertyValue.getName();
            }
        }
        return name;
    }

}
