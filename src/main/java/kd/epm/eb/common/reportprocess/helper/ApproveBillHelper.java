package kd.epm.eb.common.reportprocess.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.approveBill.Entity.CentralBillType;
import kd.epm.eb.common.utils.ConvertUtils;
import kd.epm.eb.common.utils.IDUtils;

/**
 * Approval bills as a report page sees them.
 */
public class ApproveBillHelper {

    /**
     * Whether the page was opened from a central approval bill: its custom parameter "approveBill"
     * names a bill whose split bill type is not Normal.
     */
    public static boolean hasCentralBill(IFormView view) {
        // Gives no bill when the page has no show parameter or no "approveBill" parameter.
        Object approveBill = view.getFormShowParameter() == null ? null : view.getFormShowParameter().getCustomParam("approveBill");
        Long billId = approveBill == null ? null : ConvertUtils.toLong(approveBill.toString());
        // A missing or empty bill id answers false without a query.
        if (IDUtils.isEmptyLong(billId)) {
            return false;
        }
        // One query per call. A bill that is not found counts as not central.
        DynamicObject bill = QueryServiceHelper.queryOne("eb_approvebill", "splitbilltype", new QFilter("id", "=", billId).toArray());
        return bill != null && !CentralBillType.Normal.getNumber().equals(bill.getString("splitbilltype"));
    }
}
