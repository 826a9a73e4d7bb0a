/*
 * Tests the report process service end to end on a standard fixture model. Two templates and the
 * entities E11 and E12 are combined with one year, version and data type. The main test creates
 * the processes and then reads them back through the many getReportProcessList overloads and
 * queryReportProcess. It updates status and approval bill by request and by raw rows, checks the
 * stored entity rows, and deletes processes. The static request helper fills a request with the
 * whole combination and is shared with ReportProcessUtilTest.
 */
package kd.epm.eb.common.reportprocess.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.service.IReportProcessService;
import kd.epm.eb.common.utils.GlobalIdUtil;

public class ReportProcessServiceImplTest {

    private final IReportProcessService service = ReportProcessServiceImpl.getInstance();
    private final ModelFixture f = ModelFixture.standard();
    private final long t1 = ModelFixture.save("eb_templateentity", "number", "T1").getLong("id");
    private final long t2 = ModelFixture.save("eb_templateentity", "number", "T2").getLong("id");
    /**
     * Member ids are resolved by dimension and number from the fixture. Entity ids are E11 and
     * E12, and the year is FY2024.
     */
    private final long e11 = f.id("Entity", "E11");
    private final long e12 = f.id("Entity", "E12");
    private final long year = f.id("BudgetPeriod", "FY2024");
    private final long version = f.id("Version", "V1");
    private final long dataType = f.id("DataType", "Budget");

    /** A request of the fixture's year, version and data type. */
    public static <T extends BaseRptProcessRequest> T request(T request, long modelId, Long viewId, Set<Long> templateIds, Set<Long> entityIds,
            long year, long version, long dataType) {
        request.setModelId(modelId);
        request.setViewId(viewId);
        request.setTemplateIds(templateIds);
        request.setEntityIds(entityIds);
        request.setYearId(year);
        request.setVersionId(version);
        request.setDataTypeId(dataType);
        return request;
    }

    private static Set<Long> set(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    private static Set<Long> ids(List<ReportProcess> list) {
        return list.stream().map(ReportProcess::getId).collect(Collectors.toSet());
    }

    private DynamicObject entityRow(long id) {
        // The stored row is read straight from eb_reportprocess, so the checks see what was saved
        // and not what the service maps. queryOne yields null once the row is gone.
        return QueryServiceHelper.queryOne("eb_reportprocess", "status,approvebill,template.number,entity.number", new QFilter("id", "=", id).toArray());
    }

    @Test
    void createReadUpdateSaveAndDeleteReportProcesses() {
        BaseRptProcessRequest request = request(new BaseRptProcessRequest(), f.modelId, 55L, set(t1, t2), set(e11, e12), year, version, dataType);
        List<ReportProcess> created = service.createReportProcessList(request, null);
        // Two templates times two entities gives four processes, one for each combination.
        assertEquals(4, created.size());
        ReportProcessConfig underway = new ReportProcessConfig();
        underway.setStatus("2");
        // Calling create again for the same combinations, with a config status of "2", returns the
        // processes that already exist rather than new ids.
        assertEquals(ids(created), ids(service.createReportProcessList(request, underway)));

        ReportProcess one = service.getReportProcess(f.modelId, t1, e11, year, dataType, version);
        // A newly created process has status "1".
        assertEquals("1", one.getStatus());
        assertNull(one.getEntityViewId());
        // The lookup needs the version; with a null version no process is found.
        assertNull(service.getReportProcess(f.modelId, t1, e11, year, dataType, null));
        assertEquals(ids(created), ids(service.getReportProcessList(f.modelId)));
        // Only the list overload called with true fills in the entity view id, which is the 55
        // given at creation; the single lookup above leaves it null.
        assertEquals(55L, service.getReportProcessList(f.modelId, true).get(0).getEntityViewId());
        assertEquals(2, service.getReportProcessList(f.modelId, year, version, dataType, set(e11), set(t1, t2)).size());
        assertEquals(Collections.singleton(one.getId()), ids(service.getReportProcessList(set(one.getId()))));
        assertEquals(2, service.getReportProcessList(f.modelId, t2).size());
        assertEquals(2, service.getReportProcessList(f.modelId, set(e12)).size());
        assertEquals(4, service.getReportProcessList(f.modelId, year, set(e11, e12), set(t1, t2), version, dataType, 55L).size());
        // Filtering on view 56 instead of the 55 used at creation finds none of the four.
        assertEquals(0, service.getReportProcessList(f.modelId, year, set(e11, e12), set(t1, t2), version, dataType, 56L).size());
        assertEquals(4, service.getReportProcessList(Collections.singletonList(request)).size());
        // A ReportProcess built only from the combination serves as a map key that finds the
        // stored process.
        assertEquals(one, service.convertReportProcessListToCombinationMap(created).get(new ReportProcess(f.modelId, t1, e11, year, version, dataType)));

        Map<Long, Set<Long>> t1OnE11 = new HashMap<>();
        t1OnE11.put(t1, set(e11));
        // The last argument maps a view id, as a string, to templates and their entities. Only t1
        // on E11 is in range, and it maps to 1.
        Map<ReportProcess, Integer> inRange = service.queryReportProcess(f.modelId, set(e11, e12), set(t1, t2), set(year), set(dataType), set(version),
                Collections.singletonMap("55", t1OnE11));
        assertEquals(Collections.singletonMap(one, 1), inRange);

        UpdateRptProcessStatusRequest update = request(new UpdateRptProcessStatusRequest(), f.modelId, null, set(t1), set(e11), year, version, dataType);
        update.setStatus("2");
        update.setApproveBillId(77L);
        service.updateReportProcessStatus(update);
        Set<String> underwayOnly = Collections.singleton("2");
        // With the status filter "2" and view 0L, only the process updated above is returned.
        assertEquals(Collections.singleton(one.getId()),
                ids(service.getReportProcessListWithStatus(f.modelId, year, set(e11, e12), set(t1, t2), version, dataType, 0L, underwayOnly)));
        assertEquals(77L, service.getReportProcessListWithOtherMsg(Collections.singletonList(update)).get(0).getApproveBillId());
        assertEquals("2", entityRow(one.getId()).getString("status"));
        assertEquals("T1", entityRow(one.getId()).getString("template.number"));
        assertEquals("E11", entityRow(one.getId()).getString("entity.number"));

        long id = GlobalIdUtil.genGlobalLongId();
        // The raw row starts with id, model, template, entity, year and version, and its ninth
        // value "1" is the status.
        service.saveReportProcess(Collections.singletonList(new Object[]{id, f.modelId, t1, e11, year, version, 0L, 0L, "1", 0L, 0L}));
        // The update row gives status, approval bill, entity and the process id, in that order.
        service.updateReportProcess(Collections.singletonList(new Object[]{"3", 78L, e11, id}));
        ReportProcess saved = service.getReportProcessList(set(id)).get(0);
        assertEquals("3", saved.getStatus());
        assertEquals(78L, entityRow(id).getLong("approvebill"));

        service.deleteReportProcess(set(one.getId(), id));
        // Deleting one of the four created processes and the raw one leaves three in the model,
        // and the raw row is gone from the table.
        assertEquals(3, service.getReportProcessList(f.modelId).size());
        assertNull(entityRow(id));
    }

    @Test
    void creatingNeedsTheWholeCombination() {
        BaseRptProcessRequest request = request(new BaseRptProcessRequest(), f.modelId, null, set(t1), set(e11), year, version, dataType);
        request.setVersionId(null);
        // Creating without a version throws KDBizException instead of creating partial
        // combinations.
        assertThrows(KDBizException.class, () -> service.createReportProcessList(request, null));
    }
}
