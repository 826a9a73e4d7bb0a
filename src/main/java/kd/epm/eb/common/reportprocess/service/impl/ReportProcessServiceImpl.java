/*
 * Reads, creates, updates and deletes rows of t_eb_reportprocess through one shared instance.
 * Every read runs through query or queryByIds into read, which turns SELECT rows into
 * ReportProcess objects; the public getters differ only in which request fields they fill. Each
 * filter is appended as an " and ..." clause after the leading model or id condition, and a null
 * value leaves that column free. Writes go through executeBatch with INSERT or UPDATE, so
 * parameter arrays must follow those statements' column order. createReportProcessList reads
 * existing rows first and inserts only the missing combinations, matching them by ReportProcess
 * equality, which ignores ids.
 */
package kd.epm.eb.common.reportprocess.service.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.service.IReportProcessService;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.StringUtils;

/**
 * 填报进度服务
 */
public class ReportProcessServiceImpl implements IReportProcessService {

    /**
     * The class keeps no per-call state in fields, so this one instance serves every caller of
     * getInstance.
     */
    private static final IReportProcessService instance = new ReportProcessServiceImpl();

    /**
     * Ends in "where " so every query must append its first condition without a leading "and":
     * query starts with the model, queryByIds with the id list.
     */
    private static final String SELECT = "select fid,fmodel,ftemplate,fentity,fperiod,fversion,fdatatype,fentityview,fstatus,fapprovebill,fsubmitentity from t_eb_reportprocess where ";
    /**
     * Eleven placeholders in this column order; every Object[] passed to saveReportProcess must
     * list its values the same way.
     */
    private static final String INSERT = "insert into t_eb_reportprocess (fid,fmodel,ftemplate,fentity,fperiod,fversion,fdatatype,fentityview,fstatus,fapprovebill,fsubmitentity) values (?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * The id comes last, after the three values written.
     */
    private static final String UPDATE = "update t_eb_reportprocess set fstatus = ?, fapprovebill = ?, fsubmitentity = ? where fid = ?";

    public static IReportProcessService getInstance() {
        return instance;
    }

    /**
     * Null when any id is null.
     */
    @Override
    public ReportProcess getReportProcess(Long modelId, Long tempId, Long entityId, Long yearId, Long dataTypeId, Long versionId) {
        // A missing id would leave that column free in query and could match rows of many
        // combinations, so the lookup returns null instead.
        if (IDUtils.isNull(modelId) || IDUtils.isNull(tempId) || IDUtils.isNull(entityId) || IDUtils.isNull(yearId)
                || IDUtils.isNull(dataTypeId) || IDUtils.isNull(versionId)) {
            return null;
        }
        // The method takes data type before version while request takes version before data type,
        // hence the reordering. With several matches the first row returned is used; no order is
        // imposed.
        List<ReportProcess> list = query(request(modelId, null, Collections.singleton(tempId), Collections.singleton(entityId), yearId, versionId, dataTypeId), null, false);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<ReportProcess> getReportProcessList(Long modelId) {
        return getReportProcessList(modelId, false);
    }

    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, Boolean isIncludeOtherField) {
        // Boolean.TRUE.equals treats a null flag as false, so only the base fields are read then.
        return query(request(modelId, null, null, null, null, null, null), null, Boolean.TRUE.equals(isIncludeOtherField));
    }

    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, Long yearId, Long versionId, Long dataTypeId, Set<Long> entityIds, Set<Long> tempIds) {
        return query(request(modelId, null, tempIds, entityIds, yearId, versionId, dataTypeId), null, false);
    }

    @Override
    public List<ReportProcess> getReportProcessList(Set<Long> reportProcessIds) {
        return queryByIds(reportProcessIds, false);
    }

    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, Long tempId) {
        // Only model and template narrow the query; period, version, data type and entity stay
        // free.
        return query(request(modelId, null, Collections.singleton(tempId), null, null, null, null), null, false);
    }

    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, Set<Long> entityIds) {
        return query(request(modelId, null, null, entityIds, null, null, null), null, false);
    }

    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, Long yearId, Set<Long> entityIds, Set<Long> tempIds, Long versionId, Long dataTypeId, Long viewId) {
        // A null white list keeps every status.
        return getReportProcessListWithStatus(modelId, yearId, entityIds, tempIds, versionId, dataTypeId, viewId, null);
    }

    /**
     * A null or empty white list leaves the status free; an empty view id leaves the view free.
     */
    @Override
    public List<ReportProcess> getReportProcessListWithStatus(Long modelId, Long yearId, Set<Long> entityIds, Set<Long> tempIds, Long versionId, Long dataTypeId, Long viewId, Set<String> whiteList) {
        return query(request(modelId, viewId, tempIds, entityIds, yearId, versionId, dataTypeId), whiteList, false);
    }

    @Override
    public List<ReportProcess> getReportProcessList(List<BaseRptProcessRequest> rptProcessRequestList) {
        // One query per request, results concatenated in request order; rows matched by
        // overlapping requests appear more than once.
        return query(rptProcessRequestList, false);
    }

    @Override
    public List<ReportProcess> getReportProcessListWithOtherMsg(List<BaseRptProcessRequest> rptProcessRequestList) {
        return query(rptProcessRequestList, true);
    }

    /**
     * The value of each report process found is its status as a number. With a range map, only the
     * report processes in range are kept: the map's key is the entity view id (as text), and under
     * it each template id gives the entity ids that the template covers in that view.
     */
    @Override
    public Map<ReportProcess, Integer> queryReportProcess(Long modelId, Set<Long> entityIds, Set<Long> tempIds, Set<Long> yearIds, Set<Long> dataTypeIds, Set<Long> versionIds, Map<String, Map<Long, Set<Long>>> entityRangeMap) {
        SqlBuilder sql = new SqlBuilder();
        // Unlike query, every dimension here takes a set; a null set leaves that column free.
        sql.append(SELECT).append("fmodel = ?", modelId);
        in(sql, "fentity", entityIds);
        in(sql, "ftemplate", tempIds);
        in(sql, "fperiod", yearIds);
        in(sql, "fdatatype", dataTypeIds);
        in(sql, "fversion", versionIds);
        Map<ReportProcess, Integer> result = new LinkedHashMap<>(16);
        // Reads the other fields too, because isInRange needs the entity view id.
        for (ReportProcess reportProcess : read(sql, true)) {
            // A null or empty range map keeps every row found.
            if (entityRangeMap == null || entityRangeMap.isEmpty() || isInRange(reportProcess, entityRangeMap)) {
                String status = reportProcess.getStatus();
                // An empty status maps to null; any other status must be numeric text or
                // Integer.valueOf throws.
                result.put(reportProcess, StringUtils.isEmpty(status) ? null : Integer.valueOf(status));
            }
        }
        return result;
    }

    private static boolean isInRange(ReportProcess reportProcess, Map<String, Map<Long, Set<Long>>> entityRangeMap) {
        // The view id is turned into text for the lookup. Example: view 100, template 5, entity 7
        // is kept only when the map holds "100" → 5 → a set containing 7; a missing view or
        // template drops it.
        Map<Long, Set<Long>> templateEntities = entityRangeMap.get(String.valueOf(reportProcess.getEntityViewId()));
        Set<Long> entityIds = templateEntities == null ? null : templateEntities.get(reportProcess.getTemplateId());
        return entityIds != null && entityIds.contains(reportProcess.getEntityId());
    }

    @Override
    public Map<ReportProcess, ReportProcess> convertReportProcessListToCombinationMap(List<ReportProcess> reportProcessList) {
        // Keys compare by combination, so for duplicates the first instance stays as key and its
        // place in order, while the value becomes the last one put.
        Map<ReportProcess, ReportProcess> map = new LinkedHashMap<>(16);
        if (reportProcessList != null) {
            reportProcessList.forEach(reportProcess -> map.put(reportProcess, reportProcess));
        }
        return map;
    }

    /**
     * The report processes of every template on every entity of the request: those that exist as
     * they are, the others made with the config's status, in the request's entity view, and saved.
     */
    @Override
    public List<ReportProcess> createReportProcessList(BaseRptProcessRequest request, ReportProcessConfig reportProcessConfig) {
        // Period, version and data type must all be given, since each new row stores exactly one
        // of each.
        if (IDUtils.isEmptyLong(request.getModelId()) || IDUtils.isEmptyLong(request.getYearId())
                || IDUtils.isEmptyLong(request.getVersionId()) || IDUtils.isEmptyLong(request.getDataTypeId())) {
            throw new KDBizException(ResManager.loadKDString("创建完成进度需要模型、期间、版本和数据类型。", "ReportProcessServiceImpl_0", "epm-eb-common"));
        }
        List<ReportProcess> result = new ArrayList<>(16);
        // Without templates or entities there is nothing to pair, and the database is not touched.
        if (request.getTemplateIds() == null || request.getEntityIds() == null) {
            return result;
        }
        // A null config falls back to a new default one, whose status is incomplete.
        String status = (reportProcessConfig == null ? new ReportProcessConfig() : reportProcessConfig).getStatus();
        // Existing rows are fetched for all requested templates and entities at once, with no
        // range map so none are dropped. The view is not a filter here, so a row already made
        // under another entity view is reused as is.
        Map<ReportProcess, ReportProcess> existMap = convertReportProcessListToCombinationMap(new ArrayList<>(queryReportProcess(request.getModelId(), request.getEntityIds(), request.getTemplateIds(),
                Collections.singleton(request.getYearId()), Collections.singleton(request.getDataTypeId()), Collections.singleton(request.getVersionId()), null).keySet()));
        List<Object[]> batchParam = new ArrayList<>(16);
        // Every template is paired with every entity: 2 templates and 3 entities give 6
        // combinations; if 1 exists, 5 are inserted and the result still holds 6.
        for (Long templateId : request.getTemplateIds()) {
            for (Long entityId : request.getEntityIds()) {
                ReportProcess reportProcess = new ReportProcess(request.getModelId(), templateId, entityId, request.getYearId(), request.getVersionId(), request.getDataTypeId());
                // The lookup key is the new object, equal to an existing row by combination though
                // its id is still null.
                ReportProcess exist = existMap.get(reportProcess);
                if (exist != null) {
                    result.add(exist);
                    continue;
                }
                reportProcess.setId(GlobalIdUtil.genGlobalLongId());
                reportProcess.setStatus(status);
                // A null view id is stored as 0.
                reportProcess.setEntityViewId(IDUtils.isNull(request.getViewId()) ? 0L : request.getViewId());
                reportProcess.setApproveBillId(0L);
                reportProcess.setSubmitEntityId(0L);
                // Same order as INSERT; the approval bill and submitting entity start at 0.
                batchParam.add(new Object[]{reportProcess.getId(), reportProcess.getModelId(), templateId, entityId, reportProcess.getYearId(), reportProcess.getVersionId(),
                        reportProcess.getDataTypeId(), reportProcess.getEntityViewId(), status, 0L, 0L});
                result.add(reportProcess);
            }
        }
        // One batch for all new rows after the loop; when every combination exists the list is
        // empty and executeBatch skips it.
        saveReportProcess(batchParam);
        return result;
    }

    @Override
    public void deleteReportProcess(Set<Long> rptProcessIdSet) {
        // Returning early avoids a delete whose where clause has an empty id list.
        if (rptProcessIdSet == null || rptProcessIdSet.isEmpty()) {
            return;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("delete from t_eb_reportprocess where").appendIn("fid", rptProcessIdSet.toArray());
        DB.update(BgBaseConstant.epm, sql);
    }

    /**
     * Each parameter row: id, model, template, entity, period, version, data type, entity view,
     * status, approval bill, submitting entity.
     */
    @Override
    public void saveReportProcess(List<Object[]> batchParam) {
        executeBatch(INSERT, batchParam);
    }

    /**
     * Each parameter row: status, approval bill, submitting entity, id.
     */
    @Override
    public void updateReportProcess(List<Object[]> batchParam) {
        executeBatch(UPDATE, batchParam);
    }

    @Override
    public void updateReportProcessStatus(UpdateRptProcessStatusRequest rptProcessRequest) {
        updateReportProcessStatus(Collections.singletonList(rptProcessRequest));
    }

    /**
     * A request without an approval bill id keeps the bill that each report process has.
     */
    @Override
    public void updateReportProcessStatus(List<UpdateRptProcessStatusRequest> rptProcessRequestList) {
        List<Object[]> batchParam = new ArrayList<>(16);
        for (UpdateRptProcessStatusRequest request : rptProcessRequestList) {
            // The other fields are read so that the current approval bill and submitting entity
            // can be written back unchanged.
            for (ReportProcess reportProcess : query(request, null, true)) {
                // The submitting entity is always written back as read.
                Long approveBillId = IDUtils.isNull(request.getApproveBillId()) ? reportProcess.getApproveBillId() : request.getApproveBillId();
                batchParam.add(new Object[]{request.getStatus(), approveBillId, reportProcess.getSubmitEntityId(), reportProcess.getId()});
            }
        }
        // All requests go into one batch, run after every query has finished.
        updateReportProcess(batchParam);
    }

    private void executeBatch(String sql, List<Object[]> batchParam) {
        // Null or empty batches skip the database call entirely.
        if (batchParam == null || batchParam.isEmpty()) {
            return;
        }
        DB.executeBatch(BgBaseConstant.epm, sql, batchParam);
    }

    /**
     * Null arguments leave their columns free when the request is queried.
     */
    private static BaseRptProcessRequest request(Long modelId, Long viewId, Set<Long> tempIds, Set<Long> entityIds, Long yearId, Long versionId, Long dataTypeId) {
        BaseRptProcessRequest request = new BaseRptProcessRequest();
        request.setModelId(modelId);
        request.setViewId(viewId);
        request.setTemplateIds(tempIds);
        request.setEntityIds(entityIds);
        request.setYearId(yearId);
        request.setVersionId(versionId);
        request.setDataTypeId(dataTypeId);
        return request;
    }

    private List<ReportProcess> query(List<BaseRptProcessRequest> requests, boolean isIncludeOtherField) {
        List<ReportProcess> result = new ArrayList<>(16);
        if (requests != null) {
            requests.forEach(request -> result.addAll(query(request, null, isIncludeOtherField)));
        }
        return result;
    }

    /**
     * The report processes of the request's model; its other fields narrow the query when set.
     */
    private List<ReportProcess> query(BaseRptProcessRequest request, Set<String> statusWhiteList, boolean isIncludeOtherField) {
        SqlBuilder sql = new SqlBuilder();
        // The model condition is always appended; with a null model id "fmodel = ?" is never true
        // in SQL, so no rows come back.
        sql.append(SELECT).append("fmodel = ?", request.getModelId());
        equal(sql, "fperiod", request.getYearId());
        equal(sql, "fversion", request.getVersionId());
        equal(sql, "fdatatype", request.getDataTypeId());
        in(sql, "ftemplate", request.getTemplateIds());
        in(sql, "fentity", request.getEntityIds());
        // The view narrows the query only when isNotEmptyLong accepts it, so 0 and null both leave
        // it free.
        if (IDUtils.isNotEmptyLong(request.getViewId())) {
            equal(sql, "fentityview", request.getViewId());
        }
        // An empty white list is treated like null, so it keeps every status instead of matching
        // nothing.
        if (statusWhiteList != null && !statusWhiteList.isEmpty()) {
            in(sql, "fstatus", statusWhiteList);
        }
        return read(sql, isIncludeOtherField);
    }

    private List<ReportProcess> queryByIds(Set<Long> ids, boolean isIncludeOtherField) {
        // Without ids no query is run, since SELECT needs a condition after "where".
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append(SELECT).appendIn("fid", ids.toArray());
        return read(sql, isIncludeOtherField);
    }

    private static void equal(SqlBuilder sql, String column, Long value) {
        if (value != null) {
            // Skipping null is what leaves a column free; a value of 0 is still filtered on.
            sql.append(" and " + column + " = ?", value);
        }
    }

    private static void in(SqlBuilder sql, String column, Collection<?> values) {
        if (values != null) {
            // Only null is skipped; an empty collection is still appended as an in clause.
            sql.append(" and").appendIn(column, values.toArray());
        }
    }

    private static List<ReportProcess> read(SqlBuilder sql, boolean isIncludeOtherField) {
        List<ReportProcess> list = new ArrayList<>(16);
        // The data set is closed by try-with-resources once every row is read or an exception
        // leaves the loop.
        try (DataSet ds = DB.queryDataSet(ReportProcessServiceImpl.class.getName(), BgBaseConstant.epm, sql)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                ReportProcess reportProcess = new ReportProcess(row.getLong("fmodel"), row.getLong("ftemplate"), row.getLong("fentity"),
                        row.getLong("fperiod"), row.getLong("fversion"), row.getLong("fdatatype"));
                reportProcess.setId(row.getLong("fid"));
                reportProcess.setStatus(row.getString("fstatus"));
                // Without the flag the entity view, approval bill and submitting entity stay null
                // on the result.
                if (isIncludeOtherField) {
                    reportProcess.setEntityViewId(row.getLong("fentityview"));
                    reportProcess.setApproveBillId(row.getLong("fapprovebill"));
                    reportProcess.setSubmitEntityId(row.getLong("fsubmitentity"));
                }
                list.add(reportProcess);
            }
        }
        return list;
    }
}
