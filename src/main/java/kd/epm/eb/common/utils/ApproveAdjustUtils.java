/*
 * Decides whether a report process's approval stage may be adjusted from a form view, and maps
 * report processes to their approval bills. approveAdjust rejects report-query and bill-less
 * execute-task views, reads the process row, and finds the approval bill to use. It then asks
 * isParentEntityInApprove whether an ancestor entity already has an approval bill in status "B" or
 * "E". It also calls the ApproveBillService for the reject status. A positive answer is stored as
 * the "approveAdjust" page-cache marker, so later calls on the same view return true without
 * querying again.
 */
package kd.epm.eb.common.utils;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.approveBill.Entity.ApproveBillStatus;
import kd.epm.eb.common.approveBill.Entity.CentralBillType;
import kd.epm.eb.common.approveBill.Entity.RejectStatus;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.constant.BgTaskExecuteConstant;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.reportprocess.helper.ApproveBillHelper;

/**
 * 汇报表环节调整
 */
public class ApproveAdjustUtils implements BgTaskExecuteConstant {

    public static final String CANCEL_CLOSE_KEY = "btn_batchcancel";
    public static final String APPROVE_CLOSE_KEY = "btn_batchapprove";
    public static final String APPROVE_CLOSE_KEY_TIP = "btn_batchapprove_tip";
    public static final String UN_AUDIT_CLOSE_KEY = "btn_batchunapprove";
    public static final String REJECT_CLOSE_KEY = "btn_reject";

    /**
     * Single shared instance returned by getInstance; the class has no per-call fields, so all
     * state lives in the arguments and the view's page cache.
     */
    private static final ApproveAdjustUtils instance = new ApproveAdjustUtils();

    private static final Log log = LogFactory.getLog(ApproveAdjustUtils.class);

    public static ApproveAdjustUtils getInstance(){
        return instance;
    }

    /**
     * 获取审批环节锁状态
     */
    public boolean approveAdjust(Long modelId, Long reportProcessId, final IFormView view, Long approveBillId){
       // Passes isVirtual false, so a nonzero approveBillId from the caller is kept instead of
       // being replaced by the process's stored bill.
       return   approveAdjust(modelId,reportProcessId,view,approveBillId,false);
    }

    /**
     * 获取审批环节锁状态
     */
    public boolean approveAdjust(Long modelId, Long reportProcessId, final IFormView view, Long approveBillId, Boolean isVirtual){
        //页面缓存已有"approveAdjust"标记则直接返回true
        if (view != null && Objects.isNull(view.getPageCache().get("approveAdjust"))){
            // Report-query views get false without the marker being cached, so every call repeats
            // this check.
            if (isFromReportQuery(view)) {
                log.info(String.format("approveAdjust:%s,isFromReportQuery", false));
                return false;
            }

            FormShowParameter formShowParameter = view.getFormShowParameter();
            String approveBill = (String)formShowParameter.getCustomParam("approveBill");
            // An execute-task form opened without an "approveBill" custom parameter cannot adjust.
            if(StringUtils.isEmpty(approveBill) && "eb_executetask".equals(formShowParameter.getFormId())){
                return false;
            }

            // Model-level switch; when it is off the method returns false from the else branch
            // below.
            boolean approveAdjust = CommonUtils.approveAdjust(modelId);
            if (approveAdjust) {
                long templateId = 0L;
                // A missing row leaves reportProcess null, so templateId stays 0 and the stored
                // bill is not consulted.
                DynamicObject reportProcess = QueryServiceHelper.queryOne("eb_reportprocess", "approvebill,template,status", new QFilter[]{new QFilter("id", "=", reportProcessId)});
                // When IDUtils.isNull reports the id as null, it becomes 0L so the longValue()
                // comparisons below do not fail on a null id.
                if(IDUtils.isNull(approveBillId)) {
                    approveBillId = 0L;
                }

                if (reportProcess != null) {
                    templateId = reportProcess.getLong("template");
                    // isVirtual forces the process's own approvebill even when the caller supplied
                    // a nonzero bill id.
                    if(approveBillId.longValue() == 0 || isVirtual) {
                        approveBillId = reportProcess.getLong("approvebill");
                    }
                }

                //未完成 并且没有审批记录，取最新生成的审批记录
                if(approveBillId.longValue() == 0 && Objects.nonNull(reportProcess) && BgTaskStateEnum.INCOMPLETE.getNumber().equals(reportProcess.getString("status"))){
                    // Discarded bills are filtered out and results come newest first, so the first
                    // element of the set is the most recently created bill.
                    Map<Long, Set<Long>> approveMap = getReportBillMap(Sets.newHashSet(reportProcessId),true);
                    if(approveMap.containsKey(reportProcessId) && !approveMap.get(reportProcessId).isEmpty()){
                        approveBillId = approveMap.get(reportProcessId).iterator().next();
                    }
                }
                //父级汇报在审批流中 false: 父级主体不在审批流中或审批流被驳回 true: 父级主体在审批流中并且审批流生效或者审批流提交且审批中
                boolean isParentEntityInApprove = isParentEntityInApprove(view, templateId, modelId);
                if(isParentEntityInApprove){
                    log.info(String.format("approveAdjust:%s,PEIP:temp:%s,model:%s", false, templateId, modelId));
                    return false;
                }
                //  获取汇报表环节是否可以调整
                RejectStatus processRejectStatus = (RejectStatus)DispatchServiceHelper.invokeBizService("epm", "eb", "ApproveBillService"
                        ,"getProcessRejectStatusForService",new Object[]{reportProcessId,approveBillId});
                boolean canAdjust = processRejectStatus.getCanAdjust();
                //未完成状态，强行调整
                if(!canAdjust && (Objects.isNull(reportProcess) || !BgTaskStateEnum.INCOMPLETE.getNumber().equals(reportProcess.getString("status")))){
                    log.info(String.format("approveAdjust:%s,PRS:rpt:%s,bill:%s", canAdjust,reportProcessId,approveBillId));
                    return canAdjust;
                }
                // The marker is not keyed by reportProcessId, so once set, any later call on this
                // view returns true for every process.
                view.getPageCache().put("approveAdjust","1");
            } else {
                return false;
            }
        }
        // Also reached when view is null, which skips every check.
        return true;
    }

    private boolean isFromReportQuery(IFormView view) {
        if(null == view) {
            return false;
        }

        return "eb_reportquery_new".equals(view.getEntityId());
    }

    /**
     * 父级汇报在审批流中
     * @return  false: 父级主体不在审批流中或审批流被驳回 true: 父级主体在审批流中并且审批流生效或者审批流提交且审批中
     */
    public boolean isParentEntityInApprove(IFormView view, Long templateId, Long modelId){
        // Each early false means "no parent in approval", which lets approveAdjust continue.
        if(view == null)
            return false;

        IPageCache pageCache = view.getPageCache();
        if(pageCache == null)
            return false;

        // A view that already has a central bill never blocks adjustment through the parent check.
        if(ApproveBillHelper.hasCentralBill(view)) {
            return false;
        }

        String org = pageCache.get("current_org");
        String period = pageCache.get("CURRENT_PERIOD");
        String version = pageCache.get("CURRENT_VERSION");
        String dataType = pageCache.get("CURRENT_DATATYPE");
        String viewId = pageCache.get("current_entity_view_id");
        Long view_id = ConvertUtils.toLong(viewId);
        Map<String, Long> dimMembers;
        // With all four page-cache values present they are parsed directly; Long.parseLong throws
        // on a non-numeric value.
        if(!StringUtils.isEmpty(period) && !StringUtils.isEmpty(org) && !StringUtils.isEmpty(version) && !StringUtils.isEmpty(dataType)) {
            dimMembers = new HashMap<>(16);
            dimMembers.put(SysDimensionEnum.Entity.getNumber(), Long.parseLong(org));
            dimMembers.put(SysDimensionEnum.BudgetPeriod.getNumber(), Long.parseLong(period));
            dimMembers.put(SysDimensionEnum.Version.getNumber(), Long.parseLong(version));
            dimMembers.put(SysDimensionEnum.DataType.getNumber(), Long.parseLong(dataType));
        }else {
            // Otherwise the user's last F7 selections, keyed by dimension number, are taken first,
            // and Entity falls back to current_org.
            dimMembers = getUserSelectF7FromCache(pageCache);
            if(!dimMembers.containsKey(SysDimensionEnum.Entity.getNumber())) {
                dimMembers.put(SysDimensionEnum.Entity.getNumber(), IDUtils.toLong(org));
            }
            if(!dimMembers.containsKey(SysDimensionEnum.DataType.getNumber())
                    || !dimMembers.containsKey(SysDimensionEnum.Version.getNumber())
                    || !dimMembers.containsKey(SysDimensionEnum.BudgetPeriod.getNumber())) {
                // Only the dimensions still missing are filled from the task-list row named by
                // current_taskp; F7 selections take precedence over it.
                Long taskPk = ConvertUtils.toLong(pageCache.get("current_taskp"));
                DynamicObject taskP = QueryServiceHelper.queryOne("eb_tasklist", "year, version, datatype", new QFilter[]{new QFilter("id", "=", taskPk)});
                if (taskP == null) {
                    // Without that task row the dimension set is incomplete, so the check answers
                    // false.
                    return false;
                }
                if(!dimMembers.containsKey(SysDimensionEnum.DataType.getNumber())) {
                    dimMembers.put(SysDimensionEnum.DataType.getNumber(), taskP.getLong("datatype"));
                }
                if(!dimMembers.containsKey(SysDimensionEnum.Version.getNumber())) {
                    dimMembers.put(SysDimensionEnum.Version.getNumber(), taskP.getLong("version"));
                }
                if(!dimMembers.containsKey(SysDimensionEnum.BudgetPeriod.getNumber())) {
                    dimMembers.put(SysDimensionEnum.BudgetPeriod.getNumber(), taskP.getLong("year"));
                }
            }
        }
        return isParentEntityInApprove(dimMembers, templateId, modelId,view_id);
    }

    /**
     * 父级汇报在审批流中
     * @param dimMembers  Entity,BudgetPeriod,Version,DataType
     * @return  false: 父级主体不在审批流中或审批流被驳回 true: 父级主体在审批流中并且审批流生效或者审批流提交且审批中
     */
    public boolean isParentEntityInApprove(Map<String, Long> dimMembers, Long templateId, Long modelId, Long viewId){
        // Needs Entity, BudgetPeriod, Version and DataType numbers as keys; an absent key puts a
        // null into the equality filters below.
        if(dimMembers == null || dimMembers.size() == 0)
            return false;

        QFilter qFilter = new QFilter("modelid", "=", modelId);
        qFilter.and("dim_period", "=", dimMembers.get(SysDimensionEnum.BudgetPeriod.getNumber()));
        qFilter.and("dim_version", "=", dimMembers.get(SysDimensionEnum.Version.getNumber()));
        qFilter.and("dim_datatype", "=", dimMembers.get(SysDimensionEnum.DataType.getNumber()));
        qFilter.and("entryentity.tempid", "=", templateId);
        // Only bills in statuses "B" or "E" for the same model, period, version, data type and
        // template count as in approval.
        qFilter.and("billstatus", "in", Arrays.asList("B", "E"));
        DynamicObjectCollection approveBills = QueryServiceHelper.query("eb_approvebill", "eborgid", qFilter.toArray());
        if(approveBills.size() == 0)
           return false;

        Set<Long> ebOrgIds = approveBills.stream().map(e -> e.getLong("eborgid")).collect(Collectors.toSet());
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        final Dimension entity = modelCacheHelper.getDimension(SysDimensionEnum.Entity.getNumber());
        // The entity is looked up in every view of the view group, so a parent match in any of
        // them is enough.
        List<Long> viewIds = MemberServiceHelper.getViewGroupViewsByViewId(viewId);
        Long orgId =  dimMembers.get(SysDimensionEnum.Entity.getNumber());
        for(Long vid : viewIds){
            Member member = entity.getMember(vid, orgId);
            if(member == null)
              continue;

            // Each "!"-separated segment of the long number is looked up as a member number; for a
            // long number "A!B!C" on member C, A and B are checked and C itself is skipped below.
            for (String number : member.getLongNumber().split("!")){
                Member parent = entity.getMember(vid, number);
                if(parent == null || StringUtils.equals(parent.getNumber(), member.getNumber()))
                    continue;

                // Returns on the first ancestor whose id owns one of the matching bills.
                if(ebOrgIds.contains(parent.getId()))
                    return true;
            }
        }
        return false;
    }


    /**
     * Keys such as "lastselect_Entity" become "Entity"; a non-numeric value makes Long.valueOf
     * throw.
     */
    private Map<String, Long> getUserSelectF7FromCache(IPageCache pageCache) {
        Map<String,Long> f7KeyValues = new HashMap<>(16);
        for (Map.Entry<String, String> e: pageCache.getAll().entrySet() ) {
            if (e.getKey().startsWith("lastselect_") && e.getValue() != null ){
                String dimNumber = e.getKey().substring("lastselect_".length());
                f7KeyValues.put(dimNumber,Long.valueOf(e.getValue()));
            }
        }
        return f7KeyValues;
    }

    /**
     * Result maps each report process id to the ids of its normal-type approval bills, ordered
     * newest first.
     */
    public static Map<Long, Set<Long>> getReportBillMap(Set<Long> reportIds, boolean filterBillStatus) {
        QFilter reportFilter = new QFilter("id", "in", reportIds);
        DynamicObjectCollection reportList = QueryServiceHelper.query("eb_reportprocess", "id,model,period,version,datatype,entity,template", reportFilter.toArray());
        Set<Long> periodIds = new HashSet<>(16);
        Set<Long> versionIds = new HashSet<>(16);
        Set<Long> dataTypeIds = new HashSet<>(16);
        Set<Long> templateIds = new HashSet<>(16);
        Set<Long> entityIds = new HashSet<>(16);
        // The bill filter uses the model of the last row read; with no rows modelId stays 0.
        Long modelId = 0L;
        Map<String, Long> dimReportMap = new HashMap<>(16);
        StringBuilder dimStr = new StringBuilder();
        for (DynamicObject report : reportList) {
            Long reportId = report.getLong("id");
            modelId = report.getLong("model");
            Long periodId = report.getLong("period");
            Long versionId = report.getLong("version");
            Long datatypeId = report.getLong("datatype");
            Long templateId = report.getLong("template");
            Long entityId = report.getLong("entity");
            periodIds.add(periodId);
            versionIds.add(versionId);
            dataTypeIds.add(datatypeId);
            templateIds.add(templateId);
            entityIds.add(entityId);
            // Key has the form period!version!datatype!template!entity, e.g. "11!22!33!44!55"; two
            // reports with the same key leave only the later id.
            dimStr.append(periodId).append('!').append(versionId).append('!')
                    .append(datatypeId).append('!').append(templateId)
                    .append('!').append(entityId);
            dimReportMap.put(dimStr.toString(), reportId);
            // Resets the reused builder so the next key does not append to this one.
            dimStr.setLength(0);
        }
        // Each dimension is matched with its own IN list, so bills for cross-combinations can
        // return; those find no report in dimReportMap and are grouped under a null key.
        QFilter qFilter = new QFilter("modelid", "=", modelId);
        qFilter.and("dim_period", "in", periodIds);
        qFilter.and("dim_version", "in", versionIds);
        qFilter.and("dim_datatype", "in", dataTypeIds);
        qFilter.and("entryentity.tempid", "in", templateIds);
        qFilter.and("eborgid", "in", entityIds);
        qFilter.and("splitbilltype", "=", CentralBillType.Normal.getNumber());
        // With filterBillStatus true, discarded bills are left out.
        if(filterBillStatus) {
            qFilter.and("billstatus", "!=", ApproveBillStatus.DISCARD.getNumber());
        }
        String fields =  "id, dim_datatype, dim_period, dim_version, eborgid, entryentity.tempid as tempid";
        // Ordered by createdate descending; the LinkedHashSet below keeps that order, which
        // approveAdjust relies on to pick the newest bill.
        DynamicObjectCollection approveBills = QueryServiceHelper.query("eb_approvebill", fields, qFilter.toArray(),"createdate desc" );
        Map<Long, Set<Long>> reportBillMap = new HashMap<>(16);
        for (DynamicObject approveBill : approveBills) {
            Long billId = approveBill.getLong("id");
            Long periodId = approveBill.getLong("dim_period");
            Long versionId = approveBill.getLong("dim_version");
            Long datatypeId = approveBill.getLong("dim_datatype");
            Long templateId = approveBill.getLong("tempid");
            Long entityId = approveBill.getLong("eborgid");
            String signKey = periodId + "!" + versionId + "!"
                    + datatypeId + "!" + templateId + "!" + entityId;
            Long reportId = dimReportMap.get(signKey);
            // A bill id seen twice for the same report is kept once, at its first position.
            Set<Long> billIds = reportBillMap.computeIfAbsent(reportId, k -> new LinkedHashSet<>(16));
            billIds.add(billId);
        }
        return reportBillMap;
    }

}
