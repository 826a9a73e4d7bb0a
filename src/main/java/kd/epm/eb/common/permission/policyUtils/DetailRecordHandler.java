/*
 * Fills in the detail records of main permission records already loaded into the map. The filter
 * limits rows to the map's main ids. Each row becomes a DimMembPermDetailRecord and goes into its
 * main record's getAllDetailRecords map, grouped by row seq into an array indexed by member seq.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.Map;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.DetailPermSqlBuilder;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;

import org.jetbrains.annotations.NotNull;

public class DetailRecordHandler extends AbstractDetailRecordHandler {

    private Map<Long, DimMembPermRecord> mainRecordMap;

    public DetailRecordHandler(@NotNull Map<Long, DimMembPermRecord> mainRecordMap) {
        this.mainRecordMap = mainRecordMap;
    }

    public Map<Long, DimMembPermRecord> getMainRecordMap() {
        return mainRecordMap;
    }

    @Override
    public void dealRow(Row row) {
        Long mainId = row.getLong("fid");
        DimMembPermRecord mainRecord = mainRecordMap.get(mainId);
        // Rows whose main id is not in the map are ignored.
        if (mainRecord != null) {
            int permVal = row.getInteger("fpermval");
            // The detail's member flag is the negation of the fmembtype column.
            DimMembPermDetailRecord detailRecord = new DimMembPermDetailRecord(mainId, row.getLong("fentryid"),
                    row.getLong("fmemberid"), row.getLong("fviewid"), (byte) permVal, row.getInteger("fseq"), !row.getBoolean("fmembtype"), row.getInteger("fmembseq"));
            int seq = row.getInteger("fseq");
            // The first row with a given seq creates an array of getDimSize() slots, and later
            // rows with that seq fill the other slots; a member seq outside that range throws.
            DimMembPermDetailRecord[] dimMembPermDetailRecords = mainRecord.getAllDetailRecords().computeIfAbsent(seq, (key) -> new DimMembPermDetailRecord[mainRecord.getDimSize()]);
            dimMembPermDetailRecords[detailRecord.getMemberSeq()] = detailRecord;
        }
    }

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        super.addSelFields(sqlBuilder);
        sqlBuilder.addSelFields("fentryid", "fmemberid", "fseq", "fmembseq", "fmembtype", "fviewid");
    }

    @Override
    public void addFilter(DetailPermSqlBuilder sqlBuilder) {
        // super.addFilter is not called here, unlike in the other detail handlers.
        sqlBuilder.setMainIdsFilter(mainRecordMap.keySet());
    }
}
