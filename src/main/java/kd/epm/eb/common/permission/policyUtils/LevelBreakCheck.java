/*
 * Blocks a permission save when the rows to save would leave a gap in the hierarchy for one
 * permission type. The rows of the record to save are split by whether their first cell's
 * permission value holds the checked type. Each row lacking the type is then compared, dimension
 * by dimension through cached members, with each row that has it. If every dimension holds
 * concrete members that contain one another and the level difference is not negative, an error
 * naming both rows is added and false is returned. Otherwise the save passes.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.permission.DimMembPermUtil;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;

public class LevelBreakCheck implements IMembPermSaveCheck {

    /**
     * Permission type being checked; its name also leads the error message.
     */
    private final DimMembPermType checkPermType;

    public LevelBreakCheck(DimMembPermType checkPermType) {
        this.checkPermType = checkPermType;
    }


    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {
        DimMembPermRecord toSavePermRecrod = args.getToSavePermRecrod();
        if (toSavePermRecrod != null) {
            IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(args.getModelId());
            List<String> dimNums = args.getDimNums();
            Map<Integer, DimMembPermDetailRecord[]> allDetailRecords = toSavePermRecrod.getAllDetailRecords();

            // 分层，有权限的和无权限的

            List<DimMembPermDetailRecord[]> hasPermRecords = new LinkedList<>();
            List<DimMembPermDetailRecord[]> noPermRecords = new LinkedList<>();

            for (DimMembPermDetailRecord[] rowRecord : allDetailRecords.values()) {
                // Only the cell for dimension 0 is read, so the row's permission comes from that
                // cell.
                byte permVal = rowRecord[0].getPermVal();
                if (!checkPermType.hasPerm(permVal)) {
                    // 无分配权限
                    noPermRecords.add(rowRecord);
                    continue;
                }
                hasPermRecords.add(rowRecord);
            }

            // With only one group there is no pair to compare, so the save passes.
            if (hasPermRecords.isEmpty() || noPermRecords.isEmpty()) return true;

            for (DimMembPermDetailRecord[] rowRecord1 : noPermRecords) {
                for (DimMembPermDetailRecord[] rowRecord2 : hasPermRecords) {
                    // The level difference comes from the first dimension whose members sit at
                    // different depths, e.g. long numbers of length 7 and 4 give 3.
                    int levelSub = 0;
                    // Stays true only if every dimension holds concrete members in a containment
                    // relation.
                    boolean breakLevel = true;
                    for (int i = 0; i < dimNums.size(); i++) {
                        String dimNum = dimNums.get(i);
                        DimMembPermDetailRecord record1 = rowRecord1[i];
                        DimMembPermDetailRecord record2 = rowRecord2[i];
                        if (!record1.isMember() || !record2.isMember()) {
                            // 出现成员选择维度,不继续比较
                            breakLevel = false;
                            break;
                        }
                        Member member1 = modelCacheHelper.getMember(dimNum, record1.getViewId(), record1.getMemberId());
                        Member member2 = modelCacheHelper.getMember(dimNum, record2.getViewId(), record2.getMemberId());
                        if (!DimMembPermUtil.checkMembersContains(member1, member2, true, true)) {
                            // 没有任一包含关系
                            breakLevel = false;
                            break;
                        }
                        // levelSub stays 0 while the depths are equal, so a later dimension can
                        // still set it.
                        if (levelSub == 0) {
                            levelSub = member1.getLongNumber().length() - member2.getLongNumber().length();
                        }
                    }
                    // Skips pairs where the permitted row sits deeper than the unpermitted one, as
                    // that dimension's long numbers show.
                    if (levelSub < 0) continue;
                    // A levelSub of 0, where every compared pair sits at the same depth, also
                    // counts as a break.
                    if (breakLevel) {
                        // 断层检测成功
                        StringBuilder sb1 = new StringBuilder();
                        StringBuilder sb2 = new StringBuilder();
                        for (int i = 0; i < dimNums.size(); i++) {
                            String dimNum = dimNums.get(i);
                            Member member1 = modelCacheHelper.getMember(dimNum, rowRecord1[i].getViewId(), rowRecord1[i].getMemberId());
                            Member member2 = modelCacheHelper.getMember(dimNum, rowRecord2[i].getViewId(), rowRecord2[i].getMemberId());

                            sb1.append(member1.getName()).append(',');
                            sb2.append(member2.getName()).append(',');
                        }
                        // Drops the trailing comma, so "A,B," becomes "A,B".
                        sb1.setLength(sb1.length()-1);
                        sb2.setLength(sb2.length()-1);
                        // The placeholders are filled with the type name, then the members of the
                        // row without permission, then those of the row with permission.
                        args.getCheckErrorMsg().add(ResManager.loadResFormat("%1不允许断层，成员%2与%3的设置有冲突。", "LevelBreakCheck_1", "epm-eb-common", checkPermType.getName(), sb1.toString(), sb2.toString()));
                        // The first conflicting pair ends the check, and later pairs are not
                        // reported.
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
