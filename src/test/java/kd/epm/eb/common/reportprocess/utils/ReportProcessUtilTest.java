/*
 * Tests the static ReportProcessUtil helpers that link tasks, task processes, report processes and
 * approval bills. The field initializers build the data in declaration order. A task list holds
 * the fixture's year, version and data type, and one task refers to it. Two task processes of
 * template T1, for E11 and E12 with executors 7 and 8, belong to that task. Report processes for
 * the same two combinations are created through the service. The tests read statuses per task
 * process, look up report process ids and dimensions, follow approval bills to parent processes,
 * and map tasks to their processes.
 */
package kd.epm.eb.common.reportprocess.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.enums.task.PreTaskMonitorLogic;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.service.IReportProcessService;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImpl;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImplTest;
import kd.epm.eb.common.utils.tree.TemplateUtils;

class ReportProcessUtilTest {

    private final IReportProcessService service = ReportProcessServiceImpl.getInstance();
    private final ModelFixture f = ModelFixture.standard();
    private final long t1 = ModelFixture.save("eb_templateentity", "number", "T1").getLong("id");
    private final long e1 = f.id("Entity", "E1");
    private final long e11 = f.id("Entity", "E11");
    private final long e12 = f.id("Entity", "E12");
    private final long year = f.id("BudgetPeriod", "FY2024");
    private final long version = f.id("Version", "V1");
    private final long dataType = f.id("DataType", "Budget");
    /**
     * The task list carries the same year, version and data type as the report processes, which is
     * how task processes are matched to report processes in these tests.
     */
    private final DynamicObject task = ModelFixture.save("eb_task", "tasklist",
            ModelFixture.save("eb_tasklist", "year", year, "version", version, "datatype", dataType));
    /**
     * Field initializers run in order, so the task exists before these task processes refer to it,
     * and the report processes are created after them.
     */
    private final long tp1 = taskProcess(e11, 7L);
    private final long tp2 = taskProcess(e12, 8L);
    private final long rp1 = process(e11);
    private final long rp2 = process(e12);

    private long taskProcess(long org, long executor) {
        DynamicObject taskProcess = BusinessDataServiceHelper.newDynamicObject("eb_taskprocess");
        taskProcess.set("org", org);
        taskProcess.set("task", task);
        taskProcess.set("template", t1);
        taskProcess.set("templatetype", "eb_templateentity");
        // Each task process gets one executor; these ids are compared with the current user in the
        // status test.
        taskProcess.getDynamicObjectCollection("executors").addNew().set("fbasedataid", executor);
        SaveServiceHelper.save(taskProcess);
        return taskProcess.getLong("id");
    }

    private <T extends BaseRptProcessRequest> T request(T request, long entityId) {
        // The view id is left null, so the report processes are created without an entity view.
        return ReportProcessServiceImplTest.request(request, f.modelId, null, Collections.singleton(t1), Collections.singleton(entityId), year, version, dataType);
    }

    private long process(long entityId) {
        return service.createReportProcessList(request(new BaseRptProcessRequest(), entityId), null).get(0).getId();
    }

    private void setStatus(long entityId, String status, long approveBillId) {
        UpdateRptProcessStatusRequest update = request(new UpdateRptProcessStatusRequest(), entityId);
        update.setStatus(status);
        update.setApproveBillId(approveBillId);
        service.updateReportProcessStatus(update);
    }

    @Test
    void statusesIdsAndDimensionsOfReportProcesses() {
        // Setting E12's process to "3" shows up as the status of task process tp2.
        setStatus(e12, "3", 0L);
        // The current user is set to 7, the executor of tp1 only.
        RequestContext.set(7L, "acct");
        Map<String, String> all = new HashMap<>();
        all.put(String.valueOf(tp1), "1");
        all.put(String.valueOf(tp2), "3");
        // The result maps each task process id, as a string, to the status of its report process:
        // tp1 keeps the default "1".
        assertEquals(all, ReportProcessUtil.getReportProcessStatus(f.modelId, null, false));
        assertEquals(Collections.singletonMap(String.valueOf(tp2), "3"), ReportProcessUtil.getReportProcessStatus(f.modelId, new QFilter("org", "=", e12), false));
        // With true, only task processes whose executor is the current user (7) are kept, so only
        // tp1 remains.
        assertEquals(Collections.singletonMap(String.valueOf(tp1), "1"), ReportProcessUtil.getReportProcessStatus(f.modelId, null, true));

        assertEquals(rp1, ReportProcessUtil.getReportProcessId(f.modelId, t1, "E11", year, version, dataType, 0L));
        assertEquals("T1", TemplateUtils.getTemplateNumberByReportProcessId(rp1));
        // An entity number with no process gives id 0 rather than an error.
        assertEquals(0L, ReportProcessUtil.getReportProcessId(f.modelId, t1, "E9", year, version, dataType, 0L));
        Map<String, Long> dims = ReportProcessUtil.getDimensionIdByReportProcess(rp1);
        assertEquals(Arrays.asList(year, version, dataType, t1),
                Arrays.asList(dims.get("BudgetPeriod"), dims.get("Version"), dims.get("DataType"), dims.get("template")));
        // For a null id the map still has a "template" entry, set to 0.
        assertEquals(0L, ReportProcessUtil.getDimensionIdByReportProcess(null).get("template"));
    }

    @Test
    void approvalStatusOfReportProcessesAndTheirParents() {
        // Before an update the process is not in status "2" with bill 77, so the check is false.
        assertFalse(ReportProcessUtil.checkReportProcessStatus(rp1, 77L));
        setStatus(e11, "2", 77L);
        assertTrue(ReportProcessUtil.checkReportProcessStatus(rp1, 77L));
        assertFalse(ReportProcessUtil.checkReportProcessStatus(rp1, 78L));
        // Deleting the approval bill makes the same check false again and leaves the process with
        // bill id 0.
        ReportProcessUtil.deleteApproveBill(Collections.singleton(rp1));
        assertFalse(ReportProcessUtil.checkReportProcessStatus(rp1, 77L));
        assertEquals(0L, service.getReportProcessListWithOtherMsg(Collections.singletonList(request(new BaseRptProcessRequest(), e11))).get(0).getApproveBillId());

        long parentProcess = process(e1);
        // Without an approval bill on the parent entity, the check returns 0.
        assertEquals(0L, ReportProcessUtil.checkVimReportProcessStatus(f.modelId, t1, "E11", year, version, dataType, 0L));
        DynamicObject bill = ModelFixture.save("eb_approvebill", "modelid", f.modelId, "eborgid", e1, "dim_period", year,
                "dim_version", version, "dim_datatype", dataType, "billstatus", "B");
        bill.getDynamicObjectCollection("entryentity").addNew().set("tempid", t1);
        SaveServiceHelper.save(bill);
        assertEquals(parentProcess, ReportProcessUtil.checkVimReportProcessStatus(f.modelId, t1, e11, null, year, version, dataType, 0L));
    }

    @Test
    void taskProcessesAndReportProcessesOfTasks() {
        long taskId = task.getLong("id");
        assertEquals(Collections.singletonMap(taskId, Collections.singleton(tp1)),
                ReportProcessUtil.getSubTaskRelTaskProcess(Collections.singleton(taskId), PreTaskMonitorLogic.BY_ORG, e11));
        assertEquals(Collections.singletonMap(taskId, new HashSet<>(Arrays.asList(tp1, tp2))),
                ReportProcessUtil.getSubTaskRelTaskProcess(Collections.singleton(taskId), null, e11));

        Map<Long, Long> links = new HashMap<>();
        links.put(tp1, rp1);
        links.put(tp2, rp2);
        // Each task process maps to the report process of the same template and entity.
        assertEquals(links, ReportProcessUtil.getTaskProcessToReportProcessMap(f.modelId, new HashSet<>(Arrays.asList(tp1, tp2))));

        Set<String> rows = new HashSet<>();
        // The consumer receives template, entity, data type, period, version and process id, and
        // records each row as a string.
        ProcessConsumer consumer = (tempId, entityId, dataTypeId, periodId, versionId, processId) ->
                rows.add(Arrays.asList(tempId, entityId, dataTypeId, periodId, versionId, processId).toString());
        ReportProcessUtil.queryProcess(f.modelId, Arrays.asList(e11, e12), Collections.singleton(year), Collections.singleton(dataType),
                Collections.singleton(version), Collections.singleton(t1), consumer);
        assertEquals(new HashSet<>(Arrays.asList(Arrays.asList(t1, e11, dataType, year, version, rp1).toString(),
                Arrays.asList(t1, e12, dataType, year, version, rp2).toString())), rows);
        // With no entities, the consumer that would clear the rows is never called, so both rows
        // remain.
        ReportProcessUtil.queryProcess(f.modelId, Collections.emptyList(), Collections.singleton(year), Collections.singleton(dataType),
                Collections.singleton(version), Collections.singleton(t1), (a, b, c, d, e, g) -> rows.clear());
        assertEquals(2, rows.size());
    }
}
