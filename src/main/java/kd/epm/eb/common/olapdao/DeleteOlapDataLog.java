/*
 * Records the previous value of each cell whose value is null, in a table per model named t_eb_log
 * followed by the model id. log ensures that table exists with an fid column and purges rows older
 * than 60 days. It then batch-inserts one row per qualifying cell: a generated id, the time, the
 * user, the entity and account member ids, the cell's member map as JSON, and the old value. The
 * table, index and primary key names all end with the model id.
 */
package kd.epm.eb.common.olapdao;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.servicehelper.DBServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.constant.BgConstant;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.ConvertUtils;
import kd.epm.eb.common.utils.SqlBatchUtils;
import kd.epm.eb.common.utils.UserUtils;
import kd.epm.eb.common.utils.base.JsonUtils;

public class DeleteOlapDataLog {

    /**
     * A negative day offset from now: deleteHistory removes rows whose fmodifytime is earlier than
     * now minus 60 days.
     */
    private static final int LOG_DAY_RANGE = -60;

    private static final String LOG_TABLE_KEY = "t_eb_log";
    private static final String LOG_INDEX_KEY = "ix_eb_log";
    private static final String LOG_PK_KEY = "pk_eb_log";
    private static class InnerClass {
        private static DeleteOlapDataLog instance = new DeleteOlapDataLog();
    }
    public static DeleteOlapDataLog getInstance() {
        return DeleteOlapDataLog.InnerClass.instance;
    }
    private DeleteOlapDataLog() {
    }

    public void log(IModelCacheHelper modelCache, List<BGCell> cellList) {
        // The model object's id picks the table, so model 42 uses t_eb_log42.
        Long cubeId = modelCache.getModelobj().getId();
        String logTable = checkLogTable(cubeId);
        deleteHistory(logTable);
        List<Object[]> sqlParams = Lists.newArrayListWithCapacity(cellList.size());
        Long userId = UserUtils.getUserId();
        getInstance().deleteHistory(logTable);
        Timestamp time = new Timestamp(System.currentTimeMillis());
        for (BGCell cell : cellList) {
            // Only cells whose value is null are logged; cells that still hold a value are
            // skipped.
            if (cell.getValue() == null) {
                String orgNumber = cell.getMemberMap().get(SysDimensionEnum.Entity.getNumber());
                String accNumber = cell.getMemberMap().get(SysDimensionEnum.Account.getNumber());
                Object[] params = new Object[7];
                // Slot 0 (fid) stays null until ids are generated in one batch after filtering, so
                // ids are requested only for rows that will be inserted.
                params[0] = null;
                params[1] = time;
                params[2] = userId;
                // The entity and account member numbers from the cell's member map are resolved to
                // ids through the model cache.
                params[3] = getMemberId(modelCache, SysDimensionEnum.Entity.getNumber(), orgNumber);
                params[4] = getMemberId(modelCache, SysDimensionEnum.Account.getNumber(), accNumber);
                params[5] = JsonUtils.getJsonString(cell.getMemberMap());
                // A null or non-numeric old value becomes zero and is logged as 0.
                BigDecimal oldValue = getOldValue(cell);
                // 只记录不超出字段范围的旧值
                if (oldValue.compareTo(BgConstant.MAX_VALUE.divide(new BigDecimal(10), 2, RoundingMode.HALF_DOWN)) <= 0
                        && oldValue.compareTo(BgConstant.MIN_VALUE.divide(new BigDecimal(10), 2, RoundingMode.HALF_DOWN)) >= 0) {
                    // The bounds are MAX_VALUE and MIN_VALUE divided by 10 at scale 2 with
                    // HALF_DOWN rounding. A cell outside them is dropped entirely, not clamped.
                    params[6] = oldValue;
                    sqlParams.add(params);
                }
            }
        }
        if (!sqlParams.isEmpty()) {
            // One id is generated per kept row and assigned to the rows by position in sqlParams.
            long[] ids = DBServiceHelper.genLongIds(logTable, sqlParams.size());
            for (int i = 0, in = sqlParams.size(); i < in; i++) {
                sqlParams.get(i)[0] = ids[i];
            }
            // Column order matches parameter slots 0 to 6. ftype is not supplied, so its column
            // default 'D' applies.
            String sql = "insert into " + logTable + "(fid, fmodifytime, fmodifierid, forgunitid, faccountid, fdata, fvalue) " +
                    "values (?,?,?,?,?,?,?)";
            DB.executeBatch(BgBaseConstant.epm, sql, sqlParams);
        }
    }

    private BigDecimal getOldValue(BGCell cell) {
        Object oldValue = cell.getOldValue();
        if (oldValue instanceof Number) {
            return ConvertUtils.toDecimal(oldValue);
        }
        return BigDecimal.ZERO;
    }

    private Long getMemberId(IModelCacheHelper modelCache, String dimNumber, String memNumber) {
        return modelCache.getMemberByAnyView(dimNumber, memNumber).getId();
    }


    /**
     * 删除日志表的历史数据
     */
    public void deleteHistory(String logTable) {
        Timestamp time = new Timestamp(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.add(Calendar.DAY_OF_YEAR, LOG_DAY_RANGE);
        // The cutoff is now minus 60 days; because log calls this on every run, the table keeps a
        // rolling 60-day window.
        DB.execute(BgBaseConstant.epm, "delete from " + logTable + " where fmodifytime < ?", new Object[]{calendar.getTime()});
    }

    public String getLogTable(Long cubeId) {
        return LOG_TABLE_KEY + cubeId;
    }

    /**
     * Creates the table if it is absent. A table without the fid column is dropped and recreated,
     * which discards its existing rows.
     */
    public String checkLogTable(Long cubeId){
        String logTable = getLogTable(cubeId);
        if (!SqlBatchUtils.hasTable(logTable)) {
            createLogTable(cubeId, logTable);
        } else if (!SqlBatchUtils.hasColumn(logTable, "fid")) {
            dropLogTable(logTable);
            createLogTable(cubeId, logTable);
        }
        return logTable;
    }

    private void createLogTable(Long cubeId, String logTable) {
        String pkName = LOG_PK_KEY + cubeId;
        StringBuilder sql = new StringBuilder();
        // fvalue is decimal(26,8), the field range that log checks old values against, and fdata
        // holds the member-map JSON in up to 512 characters.
        sql.append("create table ").append(logTable)
                .append(" (fid bigint default 0 not null, fmodifytime datetime, fmodifierid bigint default 0 not null, ")
                .append("forgunitid bigint default 0 not null, faccountid bigint default 0 not null, ")
                .append("fvalue decimal(26,8) default 0 not null, fdata nvarchar(512), ftype char(1) default 'D' not null, ")
                .append("constraint ").append(pkName).append(" primary key (fid))");
        DB.execute(BgBaseConstant.epm, sql.toString());
        String indexName = LOG_INDEX_KEY + cubeId;
        // Indexes the columns the purge and the lookups filter on: modify time, then org unit and
        // account.
        DB.execute(BgBaseConstant.epm, "create index " + indexName + " on " + logTable + " (fmodifytime, forgunitid, faccountid)");
    }

    private void dropLogTable(String logTable) {
        DB.execute(BgBaseConstant.epm, "drop table " + logTable);
    }
}
