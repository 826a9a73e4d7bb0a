package kd.epm.eb.common.permission;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.policyUtils.AbstractMainRecordHandler;

/**
 * Reads the member permission records of users.
 */
public class MembPermRecordUtil {

    /**
     * The user's main records of the model for the dimensions and permission group, without their
     * details, keyed by control range. A null control range gives the records of every range.
     *
     * @param dimShortNums the dimension short numbers, in the order the record keeps them
     */
    public static Map<Long, DimMembPermRecord> getBRCsPermRecordNoDetail(Long modelId, Long bizCtrlRangeId,
            List<String> dimShortNums, Long userId, PermGroupEnum permGroup) {
        MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
        sqlBuilder.setModelIdFilter(modelId);
        sqlBuilder.setBizCtrlRangeIdFilter(bizCtrlRangeId);
        sqlBuilder.setDimShortNumsFilter(String.join("!!", dimShortNums));
        sqlBuilder.setUidFilter(userId);
        sqlBuilder.setPermGroupFilter(permGroup);
        return sqlBuilder.query(new MainRecordHandler());
    }

    /**
     * Main records as DimMembPermRecord, keyed by control range.
     */
    private static class MainRecordHandler extends AbstractMainRecordHandler {

        private final Map<Long, DimMembPermRecord> records = new HashMap<>(16);

        @Override
        public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
            super.addSelFields(sqlBuilder);
            sqlBuilder.addSelFields("fmodelid", "fdimshortnums", "fuid", "fbizctrlrangeid", "fpermgroup", "fmodifierid",
                    "fmodifytime");
        }

        @Override
        public void dealRow(Row row) {
            Long bizCtrlRangeId = row.getLong("fbizctrlrangeid");
            records.put(bizCtrlRangeId, new DimMembPermRecord(row.getLong("fid"), row.getLong("fmodelid"),
                    row.getString("fdimshortnums"), row.getLong("fuid"), bizCtrlRangeId,
                    PermGroupEnum.getPermGroupByVal(row.getString("fpermgroup").charAt(0)), row.getLong("fmodifierid"),
                    (Timestamp) row.get("fmodifytime")));
        }

        @Override
        public <T> T getResult() {
            return (T) records;
        }
    }
}
