/*
 * Tests when a report may be adjusted during approval and how report processes map to approval
 * bills. Fixtures create report processes with a status and save approval bills for an entity over
 * the shared period, version, data type and template t1. A bill service registered under the
 * dispatch name ApproveBillService answers with a fixed flag. It records the process and bill ids
 * it was asked about, so tests can see whether and how approveAdjust consulted it.
 */
package kd.epm.eb.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.approveBill.Entity.RejectStatus;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.service.IReportProcessService;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImpl;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImplTest;
import kd.epm.eb.common.reportprocess.utils.ReportProcessUtil;

class ApproveAdjustUtilsTest {

    private final ApproveAdjustUtils utils = ApproveAdjustUtils.getInstance();
    private final IReportProcessService service = ReportProcessServiceImpl.getInstance();
    private final ModelFixture f = ModelFixture.standard();
    /**
     * Template, period, version and data type ids shared by every process and bill in the test.
     */
    private final long t1 = ModelFixture.save("eb_templateentity", "number", "T1").getLong("id");
    private final long year = f.id("BudgetPeriod", "FY2024");
    private final long version = f.id("Version", "V1");
    private final long dataType = f.id("DataType", "Budget");

    /** The approval-bill service of the other app: answers with canAdjust and keeps what it was asked. */
    public static class BillService {
        boolean canAdjust;
        Long[] asked;

        public RejectStatus getProcessRejectStatusForService(Long reportProcessId, Long approveBillId) {
            asked = new Long[]{reportProcessId, approveBillId};
            return new RejectStatus(canAdjust);
        }
    }

    /**
     * Fills a request for this model, template t1 and one entity over the shared period, version
     * and data type.
     */
    private <T extends BaseRptProcessRequest> T request(T request, long entityId) {
        return ReportProcessServiceImplTest.request(request, f.modelId, null, Collections.singleton(t1), Collections.singleton(entityId), year, version, dataType);
    }

    /**
     * Creates one process for the entity, then sets its status through a separate update request.
     * The returned object is the one from creation, so callers rely only on its id.
     */
    private ReportProcess process(long entityId, String status) {
        ReportProcess process = service.createReportProcessList(request(new BaseRptProcessRequest(), entityId), null).get(0);
        UpdateRptProcessStatusRequest update = request(new UpdateRptProcessStatusRequest(), entityId);
        update.setStatus(status);
        service.updateReportProcessStatus(update);
        return process;
    }

    /**
     * The values are name/value pairs, set two at a time. The single entry row ties the bill to
     * template t1, and createTime in milliseconds sets the bill's creation date.
     */
    private long bill(long orgId, String billStatus, String splitBillType, long createTime) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("eb_approvebill");
        Object[] values = {"modelid", f.modelId, "eborgid", orgId, "dim_period", year, "dim_version", version, "dim_datatype", dataType,
                "billstatus", billStatus, "splitbilltype", splitBillType, "createdate", new Date(createTime)};
        for (int i = 0; i < values.length; i += 2) {
            bill.set((String) values[i], values[i + 1]);
        }
        bill.getDynamicObjectCollection("entryentity").addNew().set("tempid", t1);
        SaveServiceHelper.save(bill);
        return bill.getLong("id");
    }

    private static FormView view(String entityId) {
        return new FormView(entityId, new FormShowParameter());
    }

    /**
     * On the report query page adjustment is refused. On a report page whose cache already holds
     * "approveAdjust" = "1", it is allowed.
     */
    @Test
    void refusedOnTheReportQueryPageAndAllowedOnceThePageAllowed() {
        assertFalse(utils.approveAdjust(f.modelId, 1L, view("eb_reportquery_new"), 0L));
        FormView allowed = view("eb_report");
        allowed.getPageCache().put("approveAdjust", "1");
        assertTrue(utils.approveAdjust(f.modelId, 1L, allowed, 0L));
    }

    /**
     * A process in status 2 without the BG010 parameter is refused, and the service is never
     * asked. With approveAdjust enabled in BG010, the service is asked with the process id and
     * bill id 5. A refusal leaves the page cache unset, while a yes is kept there as "1".
     */
    @Test
    void asksTheApprovalBillServiceAndKeepsItsYes() {
        BillService billService = new BillService();
        DispatchServiceHelper.register("ApproveBillService", billService);
        long e11 = f.id("Entity", "E11");
        long underway = process(e11, "2").getId();
        assertFalse(utils.approveAdjust(f.modelId, underway, view("eb_report"), 5L));
        assertNull(billService.asked);

        f.param("BG010", "{\"approveAdjust\":true}");
        IFormView page = view("eb_report");
        assertFalse(utils.approveAdjust(f.modelId, underway, page, 5L));
        assertEquals(Arrays.asList(underway, 5L), Arrays.asList(billService.asked));
        assertNull(page.getPageCache().get("approveAdjust"));
        billService.canAdjust = true;
        assertTrue(utils.approveAdjust(f.modelId, underway, page, 5L));
        assertEquals("1", page.getPageCache().get("approveAdjust"));

        // an incomplete report without a bill is asked about its newest bill, and is adjustable whatever the answer
        long e12 = f.id("Entity", "E12");
        long incomplete = process(e12, "1").getId();
        // Of the bills created at 1000 and 2000 ms, the one at 2000 is the newest and is the one
        // asked about.
        bill(e12, "B", "0", 1000L);
        long newest = bill(e12, "C", "0", 2000L);
        billService.canAdjust = false;
        assertTrue(utils.approveAdjust(f.modelId, incomplete, view("eb_report"), null));
        assertEquals(Arrays.asList(incomplete, newest), Arrays.asList(billService.asked));
    }

    @Test
    void aReportWhoseBillWasDetachedIsAskedAboutBillZero() {
        BillService billService = new BillService();
        DispatchServiceHelper.register("ApproveBillService", billService);
        f.param("BG010", "{\"approveAdjust\":true}");
        long underway = process(f.id("Entity", "E11"), "2").getId();
        // After updateReportProcess writes this row, the service is asked about bill 5 even though
        // 0 was passed. Once the bill is deleted from the process, it is asked about 0.
        service.updateReportProcess(Collections.singletonList(new Object[]{"2", 5L, 0L, underway}));
        utils.approveAdjust(f.modelId, underway, view("eb_report"), 0L);
        assertEquals(Arrays.asList(underway, 5L), Arrays.asList(billService.asked));
        ReportProcessUtil.deleteApproveBill(Collections.singleton(underway));
        utils.approveAdjust(f.modelId, underway, view("eb_report"), 0L);
        assertEquals(Arrays.asList(underway, 0L), Arrays.asList(billService.asked));
    }

    @Test
    void parentEntityInApprovalWhenAnAncestorsBillIsInApproval() {
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(f.modelId);
        FormView page = view("eb_report");
        // The page cache holds the current entity E11, the period, the version and the data type
        // as text.
        String[] keys = {"current_org", "CURRENT_PERIOD", "CURRENT_VERSION", "CURRENT_DATATYPE"};
        Object[] values = {f.id("Entity", "E11"), year, version, dataType};
        for (int i = 0; i < keys.length; i++) {
            page.getPageCache().put(keys[i], String.valueOf(values[i]));
        }
        // no view: the dimension's own tree
        bill(f.id("Entity", "E1"), "B", "0", 1L);
        assertTrue(utils.isParentEntityInApprove(page, t1, f.modelId));

        // the entity view, in no group, then in a group
        long viewId = cache.getDefaultViewIdOnDim("Entity");
        long e21 = cache.getMember("Entity", viewId, "E21").getId();
        page.getPageCache().put("current_org", String.valueOf(e21));
        page.getPageCache().put("current_entity_view_id", String.valueOf(viewId));
        long e2 = cache.getMember("Entity", viewId, "E2").getId();
        // A status-B bill on E21 itself and a status-C bill on E2 do not count. A split-type 1
        // bill in status E on E2 does count, both before and after the view joins a group of type
        // 1.
        bill(e21, "B", "0", 1L);
        bill(e2, "C", "0", 1L);
        assertFalse(utils.isParentEntityInApprove(page, t1, f.modelId));
        long centralBill = bill(e2, "E", "1", 1L);
        assertTrue(utils.isParentEntityInApprove(page, t1, f.modelId));
        DynamicObject view = BusinessDataServiceHelper.loadSingle(viewId, "eb_dimensionview");
        view.set("viewgroup", ModelFixture.save("eb_dimensionview_group", "type", "1"));
        SaveServiceHelper.save(view);
        assertTrue(utils.isParentEntityInApprove(page, t1, f.modelId));
        // Naming that bill as the page's own approval bill stops it from counting.
        page.getFormShowParameter().setCustomParam("approveBill", String.valueOf(centralBill));
        assertFalse(utils.isParentEntityInApprove(page, t1, f.modelId));
    }

    @Test
    void reportBillsByReportNewestFirst() {
        long e11 = f.id("Entity", "E11");
        long e12 = f.id("Entity", "E12");
        long rp1 = process(e11, "1").getId();
        long rp2 = process(e12, "1").getId();
        // For rp1 there are split-type 0 bills on E11: old at 1000, discarded in status D at 3000,
        // and newer at 2000. The split-type 1 bill at 4000 appears in neither result.
        long old = bill(e11, "B", "0", 1000L);
        long discarded = bill(e11, "D", "0", 3000L);
        long newer = bill(e11, "C", "0", 2000L);
        long other = bill(e12, "B", "0", 1000L);
        bill(e11, "B", "1", 4000L);
        // With true, status-D bills are left out and the rest come newest first. With false, the
        // status-D bill is included, still ordered by creation date from newest to oldest.
        Map<Long, Set<Long>> bills = ApproveAdjustUtils.getReportBillMap(new HashSet<>(Arrays.asList(rp1, rp2)), true);
        assertEquals(2, bills.size());
        assertEquals(Arrays.asList(newer, old), new ArrayList<>(bills.get(rp1)));
        assertEquals(Collections.singletonList(other), new ArrayList<>(bills.get(rp2)));
        assertEquals(Arrays.asList(discarded, newer, old), new ArrayList<>(ApproveAdjustUtils.getReportBillMap(Collections.singleton(rp1), false).get(rp1)));
    }
}
