/*
 * Checks that every form entry row has a member in each dimension and turns the rows into detail
 * records. Each memberentry row gets one permission byte built from the configured types'
 * checkboxes, plus one DimMembPermDetailRecord per dimension read from memberidN, viewidN and
 * ismemberN. Rows with a missing member are listed in an error and the save fails. Otherwise the
 * records, keyed by row seq, replace the details of the record prepared in the args.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.IDUtils;

public class MustInputCheck implements IMembPermSaveCheck {

    private List<DimMembPermType> permTypeList;

    public MustInputCheck(List<DimMembPermType> permTypeList) {
        this.permTypeList = permTypeList;
    }

    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {

        DynamicObjectCollection entryRows = dataModel.getEntryEntity("memberentry");
        int dimSize = args.getDimNums().size();
        // 读取所有单据分录，转换成 DimMembPermDetailRecord
        Long mainId = 0L;
        // seq counts every entry row from 0, including rows that fail.
        int seq = 0;
        Map<Integer, DimMembPermDetailRecord[]> allDetailRecords = new HashMap<>(16);
        List<String> noInputRowsIndex = new ArrayList<>(16);

        for (DynamicObject row : entryRows) {

            DimMembPermDetailRecord[] rowRecord = new DimMembPermDetailRecord[dimSize];
            // 取出权限值设置
            byte permVal = selectPermVal(row);

            for (int i = 0; i < dimSize; i++) {
                // 取出3个数据，主键id，成员ID，视图id
                Long rowId = GlobalIdUtil.genGlobalLongId();
                Long memberId = row.getLong("memberid" + i);
                if (IDUtils.isEmptyLong(memberId)) {
                    // 空
                    noInputRowsIndex.add(String.valueOf(seq + 1));
                    // Stops at the first empty dimension, so a row is listed only once even if
                    // several members are missing.
                    break;
                }
                rowRecord[i] = new DimMembPermDetailRecord(mainId, rowId, memberId, row.getLong("viewid" + i), permVal, seq, row.getBoolean("ismember" + i), i);
            }
            // After any row has failed, later rows are not stored either, and the method then
            // returns false.
            if (noInputRowsIndex.size() == 0) {
                allDetailRecords.put(seq, rowRecord);
            }
            seq++;
        }

        if (noInputRowsIndex.size() > 0) {
            args.getCheckErrorMsg().add(ResManager.loadResFormat("第[%1]行成员未设置。", "MustInputCheck_1", "epm-eb-common", String.join(",", noInputRowsIndex)));
            return false;
        }
        DimMembPermRecord toSavePermRecrod = args.getToSavePermRecrod();
        if (toSavePermRecrod != null) {
            toSavePermRecrod.setAllDetailRecords(allDetailRecords);
        }

        return true;
    }

    private byte selectPermVal(DynamicObject row) {
        byte permVal = 0;
        List<DimMembPermType> permTypeList = getPermTypeList();

        for (DimMembPermType permType : permTypeList) {
            boolean hasPerm = row.getBoolean(permType.getBoxKey());
            // Starts from 0 and lets each type's setPermValue fold its checkbox into the byte, in
            // list order.
            permVal = permType.setPermValue(permVal, hasPerm);
        }
        return permVal;
    }


    public List<DimMembPermType> getPermTypeList() {
        return permTypeList;
    }
}
