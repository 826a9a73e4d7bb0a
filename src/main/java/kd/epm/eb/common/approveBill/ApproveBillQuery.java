package kd.epm.eb.common.approveBill;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.utils.IDUtils;

/**
 * Reads the state of reports in approval bills.
 */
public class ApproveBillQuery {

    /**
     * Created eagerly. It holds no state, so one instance serves all callers.
     */
    private static final ApproveBillQuery instance = new ApproveBillQuery();

    public static ApproveBillQuery getInstance() {
        return instance;
    }

    /**
     * The status (a BgTaskStateEnum number) of the report process while it belongs to the approval
     * bill; null when either id is empty or the report is not in that bill (any more).
     */
    public Integer getProcessStatus(Long reportProcessId, Long approveBillId) {
        if (IDUtils.isEmptyLong(reportProcessId) || IDUtils.isEmptyLong(approveBillId)) {
            return null;
        }
        SqlBuilder sql = new SqlBuilder();
        // Both ids are in the where clause, so a process now in another bill gives no row and the
        // method returns null.
        sql.append("select fstatus from t_eb_reportprocess where fid = ? and fapprovebill = ?", reportProcessId, approveBillId);
        // try-with-resources closes the DataSet on both return paths.
        try (DataSet ds = DB.queryDataSet("ApproveBillQuery.getProcessStatus", BgBaseConstant.epm, sql)) {
            return ds.hasNext() ? ds.next().getInteger("fstatus") : null;
        }
    }
}
