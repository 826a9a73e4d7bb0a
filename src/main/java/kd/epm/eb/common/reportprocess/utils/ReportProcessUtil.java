/*
 * Static helpers that tie budget report-progress rows (eb_reportprocess, table t_eb_reportprocess)
 * to task-process rows, approval bills and the model's entity members. Most methods query through
 * QFilter with QueryServiceHelper, BusinessDataServiceHelper or raw SQL on the "epm" route. They
 * join rows in memory by keys built from template, entity, period, version and data type, and
 * return id maps or a single id, where 0 means nothing was found. Entity members are resolved
 * through the per-model cache from ModelCacheContext, and one lookup is delegated to
 * ReportProcessServiceImpl. Calls share no state apart from the logger, so they need no particular
 * order.
 */
package kd.epm.eb.common.reportprocess.utils;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.approveBill.ApproveBillQuery;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.task.PreTaskMonitorLogic;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.dto.TemplateEntityDto;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImpl;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.UserUtils;

import org.apache.commons.collections4.CollectionUtils;

public class ReportProcessUtil {
    private static Log log = LogFactory.getLog(ReportProcessUtil.class);

    /**
     * Sets fapprovebill to 0 for all given report-progress ids in a single UPDATE with an IN
     * clause; a null or empty collection sends no statement.
     */
    public static void deleteApproveBill(Collection<Long> rptIdList) {
        if (rptIdList != null && rptIdList.size() != 0) {
            SqlBuilder sql = new SqlBuilder();
            sql.append("update t_eb_reportprocess set fapprovebill = 0 where ");
            sql.appendIn("fid", rptIdList.toArray());
            DB.update(DBRoute.of("epm"), sql);
        }
    }

    /**
     * Maps each task-process id, as a string, to the status of its matching report-progress row.
     * Report-progress rows carry no task id, so each one is probed once per collected task id.
     * Example: task ids {10, 11} and a report row (model 1, template 5, org 7, year 2, data type
     * 3, version 4) probe "1#5#7#2#3#4#10" and "1#5#7#2#3#4#11", and only keys built in the first
     * pass hit.
     */
    public static Map<String, String> getReportProcessStatus(Long modelId, QFilter taskProcessQFilter,
            boolean needExecutor) {
        Map<String, String> reportProcessStatusMap = new HashMap(16);
        Set<Long> taskIdSet = Sets.newLinkedHashSet();
        Map<String, String> tmpMap = Maps.newLinkedHashMap();
        Set<Long> orgSet = Sets.newLinkedHashSet();
        Set<Long> tempidSet = Sets.newLinkedHashSet();
        // The caller's filter is changed in place, so it keeps the template-type condition (and
        // the executor condition) after this call.
        if (taskProcessQFilter == null) {
            taskProcessQFilter = new QFilter("templatetype", "=", "eb_templateentity");
        } else {
            taskProcessQFilter.and("templatetype", "=", "eb_templateentity");
        }
        // With needExecutor, only task processes where the current user is among the executors are
        // read.
        if (needExecutor) {
            taskProcessQFilter.and("executors.fbasedataid_id", "=", UserUtils.getUserId());
        }
        String selectFields ="id,org.id as orgId,task.tasklist.id as taskId,task.tasklist.year as yearId,task.tasklist.datatype as dataTypeId,task.tasklist.version as versionId,template";
        try(DataSet ds = QueryServiceHelper.queryDataSet("BgTaskExecuteHelper", "eb_taskprocess", selectFields, taskProcessQFilter.toArray(), null)){
            if(ds != null) {
                while(ds.hasNext()) {
                    Row row = ds.next();
                    String id = row.getString("id");
                    String orgId = row.getString("orgId");
                    String yearId = row.getString("yearId");
                    String dataTypeId = row.getString("dataTypeId");
                    String versionId = row.getString("versionId");
                    String tempId = row.getString("template");
                    String taskId = row.getString("taskId");
                    // Long.parseLong needs non-null numeric strings for the task, template and org
                    // fields of every row.
                    taskIdSet.add(Long.parseLong(taskId));
                    tempidSet.add(Long.parseLong(tempId));
                    orgSet.add(Long.parseLong(orgId));
                    // If two rows share a key, the later row's id replaces the earlier one, so
                    // only one process per combination is reported.
                    String unionKey = modelId +"#"+ tempId +"#"+ orgId +"#"+yearId +"#"+ dataTypeId +"#"+ versionId +"#"+ taskId;
                    tmpMap.put(unionKey, id);
                }

            }
        }

        // If no task process was found, the report-progress query is skipped and the empty map is
        // returned.
        if(!orgSet.isEmpty() && !tempidSet.isEmpty()) {
            QFilter qFilter = new QFilter("model", "=", modelId);
            qFilter.and(new QFilter("entity", "in", orgSet));
            qFilter.and(new QFilter("template","in",tempidSet));
            // Year is matched against the report row's period, so the two id spaces must agree for
            // keys to line up.
            String reportFields = "status,entity,submitentity.id,datatype.id,period.id,version.id,template.id as templateId";

            try(DataSet ds = QueryServiceHelper.queryDataSet(ReportProcessUtil.class.getName(), "eb_reportprocess", reportFields, qFilter.toArray(), null)) {

                if (ds != null) {
                    while (ds.hasNext()) {
                        Row row = ds.next();
                        String status = row.getString("status");
                        String orgId = row.getString("entity");
                        String yearId = row.getString("period.id");
                        String dataTypeId = row.getString("datatype.id");
                        String versionId = row.getString("version.id");
                        String tempId = row.getString("templateId");

                        // The work here grows with report rows times distinct task ids, because
                        // every row is checked against every task id.
                        for (Long taskId : taskIdSet) {
                            String unionKey = modelId +"#"+ tempId +"#"+ orgId +"#"+yearId +"#"+ dataTypeId +"#"+ versionId+"#"+taskId;
                            String taskProcessId = tmpMap.get(unionKey);
                            if (StringUtils.isNotEmpty(taskProcessId)) {
                                reportProcessStatusMap.put(taskProcessId, status);
                            }
                        }
                    }
                }
            }
            tmpMap.clear();
            return reportProcessStatusMap;
        } else {
            return reportProcessStatusMap;
        }
    }

    /**
     * Resolves entityNumber to a member id under viewId, then asks ReportProcessServiceImpl for
     * the row of that model, template, entity, year, data type and version. The service takes data
     * type before version, which is why dtId is passed ahead of verId. The result stays 0 when the
     * entity is unknown, any id fails IDUtils.isNotNull, or no row exists. Inputs and result are
     * always logged at info.
     */
    public static Long getReportProcessId(Long modelId, Long tempId, String entityNumber, Long yearId, Long verId, Long dtId, Long viewId) {
        Long entityId = 0L;
        IModelCacheHelper helper = ModelCacheContext.getOrCreate(modelId);
        Member entity = helper.getMember(SysDimensionEnum.Entity.getNumber(), viewId, entityNumber);
        if (entity != null) {
            entityId = entity.getId();
        }

        Long reportProcessId = 0L;
        if (IDUtils.isNotNull(modelId) && IDUtils.isNotNull(entityId) && IDUtils.isNotNull(tempId) && IDUtils.isNotNull(yearId) && IDUtils.isNotNull(verId) && IDUtils.isNotNull(dtId)) {
            ReportProcess reportProcess = ReportProcessServiceImpl.getInstance().getReportProcess(modelId, tempId, entityId, yearId, dtId, verId);
            if (reportProcess != null) {
                reportProcessId = reportProcess.getId();
            }
        }

        String msg = "modelId:" + modelId + ",viewId:" + viewId + ",templateId:" + tempId + ",entityId:" + entityId + ",entityNumber:" + entityNumber + ",periodId:" + yearId + ",versionId:" + verId + ",datatypeId:" + dtId;
        log.info("ReportProcessUtil getReportProcessId check :" + msg + "，reportProcessId : " + reportProcessId);
        return reportProcessId;
    }

    /**
     * Reads period, version, data type and template of one report-progress row. The map always
     * holds four keys: the BudgetPeriod, Version and DataType dimension numbers plus the literal
     * "template". Each value stays 0 when the id fails IDUtils.isNotNull or no row matches, so
     * callers cannot tell a missing row from a null id.
     */
    public static Map<String, Long> getDimensionIdByReportProcess(Long reportProcessId) {
        Map<String, Long> map = new HashMap(16);
        Long periodId = 0L;
        Long versionId = 0L;
        Long dataTypeId = 0L;
        Long templateId = 0L;
        if (IDUtils.isNotNull(reportProcessId)) {
            QFilter qFilter = new QFilter("id", "=", reportProcessId);
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("eb_reportprocess", "period,version,datatype,template", qFilter.toArray());
            if (dynamicObject != null) {
                periodId = dynamicObject.getLong("period");
                versionId = dynamicObject.getLong("version");
                dataTypeId = dynamicObject.getLong("datatype");
                templateId = dynamicObject.getLong("template");
            }
        }

        map.put(SysDimensionEnum.BudgetPeriod.getNumber(), periodId);
        map.put(SysDimensionEnum.Version.getNumber(), versionId);
        map.put(SysDimensionEnum.DataType.getNumber(), dataTypeId);
        map.put("template", templateId);
        log.info("ReportProcessUtil getDimensionIdByReportProcess check : reportProcessId:" + reportProcessId + ",periodId:" + periodId + ",versionId:" + versionId + ",datatypeId:" + dataTypeId);
        return map;
    }

    /**
     * Returns true only when the approval-bill process status, turned into a string, equals the
     * number of BgTaskStateEnum UNDERWAY or COMPLETED; a null status gives false.
     */
    public static Boolean checkReportProcessStatus(Long reportProcessId, Long approveBillId) {
        boolean result = false;
        Integer processStatus = ApproveBillQuery.getInstance().getProcessStatus(reportProcessId, approveBillId);
        if (processStatus != null) {
            String status = processStatus.toString();
            result = BgTaskStateEnum.UNDERWAY.getNumber().equals(status) || BgTaskStateEnum.COMPLETED.getNumber().equals(status);
        }

        log.info("ReportProcessUtil checkReportProcessStatus reportProcessId:" + reportProcessId + ", result:" + result);
        return result;
    }

    /**
     * Passes a null entityId, so the entity is found only by its number.
     */
    public static Long checkVimReportProcessStatus(Long modelId, Long templateId, String entityNumber, Long yearId, Long versionId, Long dataTypeId, Long viewId) {
        return checkVimReportProcessStatus(modelId, templateId, null, entityNumber, yearId, versionId, dataTypeId, viewId);
    }

    /**
     * Looks up the entity by id when given, otherwise by number. It then finds eb_approvebill rows
     * for the model, template, period, version and data type whose org is one of the members
     * helper.getParents returns for that entity. Finally it loads a report-progress row whose
     * entity is one of those bills' orgs and returns its id. The result stays 0 when inputs are
     * missing, the entity or its parents are not found, no bill matches, or no row matches.
     */
    public static Long checkVimReportProcessStatus(Long modelId, Long templateId, Long entityId, String entityNumber, Long yearId, Long versionId, Long dataTypeId, Long viewId) {
        Long result = 0L;
        // Every id must pass the null check, except that the entity may come either as an id or as
        // a number.
        if (!IDUtils.isNull(modelId) && !IDUtils.isNull(templateId) && (!IDUtils.isNull(entityId) || !StringUtils.isEmpty(entityNumber)) && !IDUtils.isNull(yearId) && !IDUtils.isNull(versionId) && !IDUtils.isNull(dataTypeId)) {
            IModelCacheHelper helper = ModelCacheContext.getOrCreate(modelId);
            Member entity = null;
            if (IDUtils.isNotNull(entityId)) {
                entity = helper.getMember(SysDimensionEnum.Entity.getNumber(), viewId, entityId);
            } else if (StringUtils.isNotEmpty(entityNumber)) {
                entity = helper.getMember(SysDimensionEnum.Entity.getNumber(), viewId, entityNumber);
            }

        if (entity != null) {
            List<Member> parents = helper.getParents(viewId, entity, false);

            if(CollectionUtils.isNotEmpty(parents)){
                Set<Long> ids = new HashSet(16);
                parents.forEach(e -> ids.add(e.getId()));

                QFilter qFilter = new QFilter("modelid", "=", modelId);
                qFilter.and("eborgid", "in", ids);
                qFilter.and("entryentity.tempid", "=", templateId);
                qFilter.and("dim_period", "=", yearId);
                qFilter.and("dim_version", "=", versionId);
                qFilter.and("dim_datatype", "=", dataTypeId);
                // Only bills whose billstatus is B or E are considered.
                qFilter.and("billstatus","in", Sets.newHashSet("B","E"));
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("eb_approvebill", "id,eborgid.id", qFilter.toArray());
                if (dynamicObjects != null && dynamicObjects.length > 0) {
                    Set<Long> entityIds = new HashSet(16);
                    for (DynamicObject dynamicObject : dynamicObjects) {
                        entityIds.add(dynamicObject.getLong("eborgid.id"));
                    }
                    // The report-progress query filters on the bills' own orgs, not on the
                    // original entity.
                    qFilter = new QFilter("model", "=", modelId);
                    qFilter.and("entity", "in", entityIds);
                    qFilter.and("template", "=", templateId);
                    qFilter.and("period", "=", yearId);
                    qFilter.and("version", "=", versionId);
                    qFilter.and("datatype", "=", dataTypeId);
                    // Only one id comes back even when bills on several orgs lead to matching
                    // rows.
                    DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("eb_reportprocess", "id", qFilter.toArray());
                    if (dynamicObject != null) {
                        result = dynamicObject.getLong("id");
                    }
                }
            }
        }
            // Logging happens only on the branch with valid inputs; rejected inputs return 0
            // silently.
            String msg = "modelId:" + modelId + ",viewId:" + viewId + ",templateId:" + templateId + ",entityId:" + entityId + ",entityNumber:" + entityNumber + ",periodId:" + yearId + ",versionId:" + versionId + ",datatypeId:" + dataTypeId;
            log.info("ReportProcessUtil checkVimReportProcessStatus check :" + msg + "，result : " + result);
            return result;
        } else {
            return result;
        }
    }

    /**
     * Moves each dto of the same template whose entity range contains entityId from
     * toBeRemovedDtoSet into removedDtoSet, then reports whether toBeRemovedDtoSet is now empty.
     * Ranges are keyed "entityId_entityRange_hashCode", so the map must have been built with the
     * same dto hash codes. Example: a dto with template 5, entity 7, range 2 and hashCode 123
     * reads key "7_2_123"; if that set holds 9, calling with (5, 9) moves it. With a null or empty
     * set, or a null map, nothing changes and the result is true.
     */
    public static boolean checkTemplateEntityDto(Long tempId, Long entityId, Set<TemplateEntityDto> toBeRemovedDtoSet, Set<TemplateEntityDto> removedDtoSet, Map<String, Set<Long>> tempEntityRangeIdMap) {
        if (toBeRemovedDtoSet != null && !toBeRemovedDtoSet.isEmpty() && tempEntityRangeIdMap != null) {
            Iterator<TemplateEntityDto> it = toBeRemovedDtoSet.iterator();
            while(it.hasNext()) {
                TemplateEntityDto templateEntityDto = it.next();
                if (IDUtils.equals(tempId, templateEntityDto.getTemplateId())) {
                    Set<Long> entityIds = tempEntityRangeIdMap.get(templateEntityDto.getEntityId() + "_" + templateEntityDto.getEntityRange() + "_" + templateEntityDto.hashCode());
                    if (entityIds != null && entityIds.contains(entityId)) {
                        removedDtoSet.add(templateEntityDto);
                        // Removing through the iterator keeps the loop valid while the set
                        // shrinks.
                        it.remove();
                    }
                }
            }

            return toBeRemovedDtoSet.isEmpty();
        } else {
            return true;
        }
    }

    /**
     * Groups task-process ids under their task id for the given pre-tasks. Under BY_ORG, only
     * processes of submitOrgId are included. A task with no processes gets no key.
     */
    public static Map<Long, Set<Long>> getSubTaskRelTaskProcess(Set<Long> preTaskIds, PreTaskMonitorLogic preTaskMonitorLogic, Long submitOrgId) {
        Map<Long, Set<Long>> subTaskRelTaskProcessIdMap = new HashMap(16);
        QFilter qFilter = new QFilter("task", "in", preTaskIds);
        if (preTaskMonitorLogic == PreTaskMonitorLogic.BY_ORG) {
            qFilter.and("org", "=", submitOrgId);
        }

        DataSet ds = QueryServiceHelper.queryDataSet("getSubTaskRelTaskProcess", "eb_taskprocess", "id,org,task.id", qFilter.toArray(), null);
        Throwable primaryError = null;

        // Closes the DataSet in all cases. If both the loop and close fail, the close error is
        // added as suppressed, so the loop's error is the one thrown.
        try {
            while(ds != null && ds.hasNext()) {
                Row row = ds.next();
                subTaskRelTaskProcessIdMap.computeIfAbsent(row.getLong("task.id"), (taskId) -> {
                    return new HashSet(16);
                }).add(row.getLong("id"));
            }
        } catch (Throwable error) {
            primaryError = error;
            throw error;
        } finally {
            if (ds != null) {
                if (primaryError != null) {
                    try {
                        ds.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                    }
                } else {
                    ds.close();
                }
            }

        }

        return subTaskRelTaskProcessIdMap;
    }

    /**
     * Maps task-process ids to report-progress ids in two passes. The first pass collects each
     * task process's org, template, and the task list's year, version and data type, and indexes
     * process ids by those values joined with "_". The second pass filters report-progress rows on
     * each dimension's set separately, which can return combinations no task process has. It keeps
     * only rows whose rebuilt key exists. Example: key "7_5_2_4_3" holds process 100, and a report
     * row with entity 7, template 5, period 2, version 4, data type 3 and id 900 adds 100→900.
     */
    public static Map<Long, Long> getTaskProcessToReportProcessMap(Long modelId, Set<Long> taskProcessIds) {
        Map<Long, Long> taskProcessToReportProcessMap = new HashMap(16);
        Set<Long> entityIds = new HashSet(16);
        Set<Long> templateIds = new HashSet(16);
        Set<Long> yearIds = new HashSet(16);
        Set<Long> versionIds = new HashSet(16);
        Set<Long> dataTypeIds = new HashSet(16);
        Map<String, Long> taskProcessMap = new HashMap(16);
        DataSet ds = QueryServiceHelper.queryDataSet("getTaskProcessToReportProcessMap", "eb_taskprocess", "id,org,template,task.tasklist.year as period,task.tasklist.version as version,task.tasklist.datatype as datatype", (new QFilter("id", "in", taskProcessIds)).toArray(), null);
        Throwable reportError;
        if(ds != null) {
            Throwable taskError = null;

            try {
                while(ds.hasNext()) {
                    Row row = ds.next();
                    entityIds.add(row.getLong("org"));
                    templateIds.add(row.getLong("template"));
                    yearIds.add(row.getLong("period"));
                    versionIds.add(row.getLong("version"));
                    dataTypeIds.add(row.getLong("datatype"));
                    // The key must use the same fields in the same order as groupKey below, or no
                    // pair is formed. Processes sharing a key keep only the last id.
                    taskProcessMap.put(row.getString("org") + "_" + row.getLong("template") + "_" + row.getLong("period") + "_" + row.getString("version") + "_" + row.getString("datatype"), row.getLong("id"));
                }
            } catch (Throwable error) {
                taskError = error;
                throw error;
            } finally {
                if (ds != null) {
                    if (taskError != null) {
                        try {
                            ds.close();
                        } catch (Throwable closeError) {
                            taskError.addSuppressed(closeError);
                        }
                    } else {
                        ds.close();
                    }
                }

            }
        }

        // This query still runs when the first pass found nothing, with empty IN sets.
        QFilter qFilter = new QFilter("model", "=", modelId);
        qFilter.and("period", "in", yearIds);
        qFilter.and("datatype", "in", dataTypeIds);
        qFilter.and("version", "in", versionIds);
        qFilter.and("template", "in", templateIds);
        qFilter.and("entity", "in", entityIds);
        DataSet reportDs = QueryServiceHelper.queryDataSet("getTaskProcessToReportProcessMap", "eb_reportprocess", "id,entity,period,version,datatype,template", qFilter.toArray(), null);
        reportError = null;

        try {
            while(reportDs != null && reportDs.hasNext()) {
                Row row = reportDs.next();
                // This key mirrors the task-process key; entity here takes the place of org there.
                String groupKey = row.getString("entity") + "_" + row.getLong("template") + "_" + row.getLong("period") + "_" + row.getString("version") + "_" + row.getString("datatype");
                if (taskProcessMap.containsKey(groupKey)) {
                    taskProcessToReportProcessMap.put(taskProcessMap.get(groupKey), row.getLong("id"));
                }
            }
        } catch (Throwable error) {
            reportError = error;
            throw error;
        } finally {
            if (reportDs != null) {
                if (reportError != null) {
                    try {
                        reportDs.close();
                    } catch (Throwable closeError) {
                        reportError.addSuppressed(closeError);
                    }
                } else {
                    reportDs.close();
                }
            }

        }

        return taskProcessToReportProcessMap;
    }

    /**
     * Streams every t_eb_reportprocess row matching the model and all five id collections through
     * plain SQL, calling the consumer once per row. Nothing runs when modelId fails
     * IDUtils.isEmptyLong, any collection is empty, or the consumer is null. The collections
     * themselves must be non-null, since isEmpty is called on each.
     */
    public static void queryProcess(Long modelId, Collection<Long> entityIds, Collection<Long> yearIds, Collection<Long> dataTypeIds, Collection<Long> versionIds, Collection<Long> tempIds, ProcessConsumer processConsumer) {
        if (!IDUtils.isEmptyLong(modelId) && !entityIds.isEmpty() && !yearIds.isEmpty() && !dataTypeIds.isEmpty() && !versionIds.isEmpty() && !tempIds.isEmpty() && processConsumer != null) {
            SqlBuilder sqlBuilder = new SqlBuilder();
            sqlBuilder.append("select fid,fperiod,fdatatype,fversion,fentity,ftemplate from t_eb_reportprocess where ");
            sqlBuilder.append("fmodel = ? ", new Object[]{modelId});
            sqlBuilder.append(" and ").appendIn("fperiod", yearIds.toArray());
            sqlBuilder.append(" and ").appendIn("fdatatype", dataTypeIds.toArray());
            sqlBuilder.append(" and ").appendIn("fversion", versionIds.toArray());
            sqlBuilder.append(" and ").appendIn("fentity", entityIds.toArray());
            sqlBuilder.append(" and ").appendIn("ftemplate", tempIds.toArray());
            DataSet ds = DB.queryDataSet("queryReportProcess", DBRoute.of("epm"), sqlBuilder);
            Throwable primaryError = null;

            try {
                while(ds.hasNext()) {
                    Row row = ds.next();
                    Long reportProcessId = row.getLong("fid");
                    Long periodId = row.getLong("fperiod");
                    Long dataTypeId = row.getLong("fdatatype");
                    Long versionId = row.getLong("fversion");
                    Long entityId = row.getLong("fentity");
                    Long tempId = row.getLong("ftemplate");
                    // The arguments follow ProcessConsumer's order (template, entity, data type,
                    // period, version, id), which differs from the column order of the select.
                    processConsumer.accept(tempId, entityId, dataTypeId, periodId, versionId, reportProcessId);
                }
            } catch (Throwable error) {
                primaryError = error;
                throw error;
            } finally {
                if (ds != null) {
                    if (primaryError != null) {
                        try {
                            ds.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        ds.close();
                    }
                }

            }

        }
    }
}
