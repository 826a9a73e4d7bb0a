package kd.epm.eb.common.permission;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.perm.RowRecord;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.policyUtils.AbstractMainRecordHandler;
import kd.epm.eb.common.permission.policyUtils.DetailRecordHandler;
import kd.epm.eb.common.utils.IDUtils;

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
        // The dimension short numbers are joined with "!!" and matched against fdimshortnums as
        // one string, so the list must be in the same order as the stored record. For example,
        // ["A","B"] gives "A!!B" and never matches a record kept as "B!!A".
        MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
        sqlBuilder.setModelIdFilter(modelId);
        sqlBuilder.setBizCtrlRangeIdFilter(bizCtrlRangeId);
        sqlBuilder.setDimShortNumsFilter(String.join("!!", dimShortNums));
        sqlBuilder.setUidFilter(userId);
        sqlBuilder.setPermGroupFilter(permGroup);
        // Records are keyed by control range. If two records share a range, the one read later
        // replaces the earlier one.
        Map<Long, DimMembPermRecord> records = new HashMap<>(16);
        sqlBuilder.<List<DimMembPermRecord>>query(new MainRecordHandler())
                .forEach(record -> records.put(record.getBizCtrlRangeId(), record));
        return records;
    }

    /**
     * The rows that the users (or user groups) are given in the dimension group, by user. Rows whose
     * member is no longer there are left out.
     *
     * @param dimGroupNums the numbers of the group's dimensions, in the order the records keep them
     * @param keepNoPermRow whether rows that give no permission are kept
     * @param switchBizModel whether data permissions are read under the business model that keeps
     *        them (DimMembPermUtil.switchBizModelId of one of the group's dimensions) instead of
     *        bizModelId
     * @param hasNotDataPermType whether the rows of both permission groups are read, for permission
     *        types outside permGroup
     */
    public static Map<Long, List<RowRecord>> getUserPermRowRecords(Long modelId, Long bizModelId, List<String> dimGroupNums,
            List<Long> refUserIds, PermGroupEnum permGroup, boolean keepNoPermRow, boolean switchBizModel,
            boolean hasNotDataPermType) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        // Short numbers follow the order of dimGroupNums, so the string matches the key the
        // group's records are kept under.
        String dimShortNumsStr = DimMembPermUtil.getDimShortNumsStr(DimMembPermUtil.toShortNums(modelCacheHelper, dimGroupNums), false);
        Long dataBizModelId = bizModelId;
        // Data permissions start at range 0. Each dimension whose switched id is not empty
        // overwrites it, so the last such dimension in dimGroupNums wins. If none has one, 0 is
        // used.
        if (switchBizModel) {
            dataBizModelId = 0L;
            for (String dimNum : dimGroupNums) {
                Long switchedId = DimMembPermUtil.switchBizModelId(bizModelId, dimNum, modelId);
                if (IDUtils.isNotEmptyLong(switchedId)) {
                    dataBizModelId = switchedId;
                }
            }
        }
        Map<Long, List<RowRecord>> userRows = new HashMap<>(refUserIds.size());
        // With hasNotDataPermType, both DATA and MANAGER are read and permGroup is ignored. DATA
        // rows use the switched range and MANAGER rows use bizModelId.
        List<PermGroupEnum> permGroups = hasNotDataPermType ? Arrays.asList(PermGroupEnum.values()) : Collections.singletonList(permGroup);
        for (PermGroupEnum group : permGroups) {
            Long rangeId = group == PermGroupEnum.DATA ? dataBizModelId : bizModelId;
            for (DimMembPermRecord record : getPermRecords(modelId, rangeId, dimShortNumsStr, refUserIds, group)) {
                // A user gets a key as soon as one record is found, even if all its rows are
                // dropped later. Users without records get no key at all.
                List<RowRecord> rows = userRows.computeIfAbsent(record.getUid(), uid -> new ArrayList<>(16));
                for (DimMembPermDetailRecord[] detailRow : record.getAllDetailRecords().values()) {
                    // Only the first detail of a row gives the permission value. A missing first
                    // detail counts as value 0.
                    byte permVal = detailRow[0] == null ? 0 : detailRow[0].getPermVal();
                    // The inheritance bit alone does not count as a permission. For example, 8
                    // (inherit only) becomes 0 and is dropped, while 9 (read and inherit) becomes
                    // 1 and is kept.
                    if (!keepNoPermRow && DimMembPermType.DATAPERMEXTENDS.setPermValue(permVal, false) == 0) {
                        continue;
                    }
                    RowRecord row = DimMembPermUtil.toRowRecord(modelCacheHelper, dimGroupNums, detailRow, group);
                    if (row != null) {
                        rows.add(row);
                    }
                }
            }
        }
        return userRows;
    }

    /**
     * The main records of the users (or user groups) with their details.
     */
    static List<DimMembPermRecord> getPermRecords(Long modelId, Long bizCtrlRangeId, String dimShortNumsStr,
            List<Long> uids, PermGroupEnum permGroup) {
        MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
        sqlBuilder.setModelIdFilter(modelId);
        sqlBuilder.setBizCtrlRangeIdFilter(bizCtrlRangeId);
        sqlBuilder.setDimShortNumsFilter(dimShortNumsStr);
        sqlBuilder.setUidsFilter(uids);
        sqlBuilder.setPermGroupFilter(permGroup);
        List<DimMembPermRecord> records = sqlBuilder.query(new MainRecordHandler());
        // The detail query runs only when main records were found. Its handler gets the records
        // keyed by main id, in query order.
        if (!records.isEmpty()) {
            Map<Long, DimMembPermRecord> recordMap = new LinkedHashMap<>(records.size());
            records.forEach(record -> recordMap.put(record.getId(), record));
            new DetailPermSqlBuilder().query(new DetailRecordHandler(recordMap));
        }
        return records;
    }

    /**
     * Main records as DimMembPermRecord.
     */
    private static class MainRecordHandler extends AbstractMainRecordHandler {

        /**
         * Main records are gathered in the order the query returns them.
         */
        private final List<DimMembPermRecord> records = new ArrayList<>(16);

        @Override
        public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
            super.addSelFields(sqlBuilder);
            sqlBuilder.addSelFields("fmodelid", "fdimshortnums", "fuid", "fbizctrlrangeid", "fpermgroup", "fmodifierid",
                    "fmodifytime");
        }

        @Override
        public void dealRow(Row row) {
            // Only the first char of fpermgroup is read. An unknown char gives a null group, and
            // an empty value throws StringIndexOutOfBoundsException.
            records.add(new DimMembPermRecord(row.getLong("fid"), row.getLong("fmodelid"),
                    row.getString("fdimshortnums"), row.getLong("fuid"), row.getLong("fbizctrlrangeid"),
                    PermGroupEnum.getPermGroupByVal(row.getString("fpermgroup").charAt(0)), row.getLong("fmodifierid"),
                    (Timestamp) row.get("fmodifytime")));
        }

        @Override
        public <T> T getResult() {
            // Unchecked cast: callers must ask for a List<DimMembPermRecord>.
            return (T) records;
        }
    }
}
