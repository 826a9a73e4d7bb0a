/*
 * Reads per-model control parameters through ParamQueryServiceHelper and returns them as flags,
 * audit-trail numbers or rounding precisions. Most methods choose between two ParamEnum codes by
 * form type: the string "1" selects the first code, and any other value, including null, selects
 * the second. The two audit-trail methods read a member id stored under a child key of a parameter
 * and resolve it to a member number through the model cache. They fall back to a fixed default
 * number when the id is empty or no member matches.
 */
package kd.epm.eb.common.utils.controlParamsSetting;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.params.ParamEnum;
import kd.epm.eb.common.params.ParamQueryServiceHelper;
import kd.epm.eb.common.utils.IDUtils;

public class ControlParamsSettingUtil {

    /**
     * Private constructor: the class holds only static helpers and is never instantiated.
     */
    private ControlParamsSettingUtil(){

    }


    /**
     * 是否启用预制提单起草,参数编码EB001/EB002(按单据类型)
     */
    public static boolean isOnOrder(Long modelId, String formType) {
        // Writing "1".equals(formType) keeps a null formType from throwing; null falls through to
        // EB002.
        ParamEnum paramEnum = "1".equals(formType) ? ParamEnum.EB001 : ParamEnum.EB002;
        return ParamQueryServiceHelper.getBoolean(modelId, paramEnum);
    }

    /**
     * 调整单据数据更新到的审计轨迹编码
     *
     * @param modelId                  模型ID
     * @param formType                 单据类型
     */
    public static String getAuditTrail(Long modelId, String formType, boolean isExpenseBudget) {
        String auditTrail = "EntityInput";
        ParamEnum paramEnum = "1".equals(formType) ? ParamEnum.BG001 : ParamEnum.BG004;
        // Reads the "adjust_small" child under BG001 or BG004. If it is empty or names no
        // AuditTrail member, "EntityInput" is returned.
        Long auditId = ParamQueryServiceHelper.getChildLong(modelId, paramEnum, "adjust_small");
        if (IDUtils.isNotEmptyLong(auditId)) {
            // The model cache is created on demand. The member is looked up in the AuditTrail
            // dimension by id, with 0L as the second key.
            Member member = ModelCacheContext.getOrCreate(modelId).getMember("AuditTrail", 0L, auditId);
            if (member != null) {
                auditTrail = member.getNumber();
            }
        }
        return auditTrail;
    }

    /**
     * 调整单据展示数据取已审核数据还是已审核加审批中数据
     *
     * @param modelId                  模型ID
     * @param formType                 单据类型
     */
    public static String getAuditTrailShow(Long modelId, String formType, boolean isExpenseBudget) {
        // Default kept when the "adjust_show" child is unset or its id no longer matches an
        // AuditTrail member.
        String auditTrail = "ATTotal";
        ParamEnum paramEnum = "1".equals(formType) ? ParamEnum.BG001 : ParamEnum.BG004;
        Long auditId = ParamQueryServiceHelper.getChildLong(modelId, paramEnum, "adjust_show");
        if (IDUtils.isNotEmptyLong(auditId)) {
            Member member = ModelCacheContext.getOrCreate(modelId).getMember("AuditTrail", 0L, auditId);
            if (member != null) {
                auditTrail = member.getNumber();
            }
        }
        return auditTrail;
    }


    /**
     * 是否开启收支调在占用
     */
    public static boolean isOpenReduceBill(Long modelId) {
        // Both parameters are always queried, and either one being on is enough. For example,
        // BGC001 false and BGC002 true gives true.
        boolean reduceAdjust = ParamQueryServiceHelper.getBoolean(modelId, ParamEnum.BGC001);
        boolean reduceRedistribute = ParamQueryServiceHelper.getBoolean(modelId, ParamEnum.BGC002);
        return reduceAdjust || reduceRedistribute;
    }

    /**
     * Form-type variant: "1" checks only BGC001, and every other value checks only BGC002, with no
     * OR between them.
     */
    public static boolean isOpenReduceBill(Long modelId, String formType) {
        if ("1".equals(formType)) {
            return ParamQueryServiceHelper.getBoolean(modelId, ParamEnum.BGC001);
        }
        return ParamQueryServiceHelper.getBoolean(modelId, ParamEnum.BGC002);
    }

    /**
     * 是否结转单据进行控制策略检查/是否允许编制单位锁定
     */
    public static boolean isLockOrgUnit(Long modelId) {
        return ParamQueryServiceHelper.getBoolean(modelId, ParamEnum.BGC005);
    }

    /**
     * 系统编制算或直接调控集预算后,是否即时进行预算余额检查
     */
    public static boolean isBalanceCheckOccupation(Long modelId) {
        return ParamQueryServiceHelper.getBoolean(modelId, ParamEnum.BGC004);
    }

    /**
     * 系统预算检查单控制结果四舍五入
     */
    public static Map<Long, Integer> getBalanceCheckPrecisionByModelSet(Set<Long> modelIdSet) {
        Map<Long, Integer> modelPrecisionMap = new HashMap<>(16);
        // modelIdSet must not be null. Each model costs one parameter query.
        for (Long modelId : modelIdSet) {
            String paramValue = ParamQueryServiceHelper.getString(modelId, ParamEnum.BGC003);
            // A missing value becomes -1, and negative values are left out of the map, so callers
            // find no entry for those models. For example, "2" maps to 2 and "0" maps to 0. A
            // non-numeric value makes parseInt throw NumberFormatException and stops the whole
            // loop.
            int precision = paramValue == null ? -1 : Integer.parseInt(paramValue);
            if (precision >= 0) {
                modelPrecisionMap.put(modelId, precision);
            }
        }
        return modelPrecisionMap;
    }

    /**
     * 【展示预算余额列】
     */
    public static boolean isShowBudgetBalance(Long modelId, String formType, boolean isExpenseBudget) {
        // Budget-balance column: BG002 for form type "1", otherwise BG005.
        ParamEnum paramEnum = "1".equals(formType) ? ParamEnum.BG002 : ParamEnum.BG005;
        return ParamQueryServiceHelper.getBoolean(modelId, paramEnum);
    }

    /**
     * 【展示限额余额列】
     */
    public static boolean isShowLimitBalance(Long modelId, String formType, boolean isExpenseBudget) {
        // Limit-balance column: BG060 for form type "1", otherwise BG061.
        ParamEnum paramEnum = "1".equals(formType) ? ParamEnum.BG060 : ParamEnum.BG061;
        return ParamQueryServiceHelper.getBoolean(modelId, paramEnum);

    }


    /**
     * 【变更单据允许负调整】
     */
    public static boolean adjustAllowNegative(Long modelId, String formType, boolean isExpenseBudget) {
        // Negative adjustment: BG003 for form type "1", otherwise BG006.
        ParamEnum paramEnum = "1".equals(formType) ? ParamEnum.BG003 : ParamEnum.BG006;
        return ParamQueryServiceHelper.getBoolean(modelId, paramEnum);
    }


    /**
     * 取【非合并层报表上报确认】参数
     */
    public static boolean getUnWeaveReportConfirm(Long modelId) {
        // When IDUtils.isEmptyLong reports the id as empty, false is returned without any
        // parameter query.
        if (IDUtils.isEmptyLong(modelId)) {
            return false;
        }
        return ParamQueryServiceHelper.getBoolean(modelId, ParamEnum.BG016);
    }

    /**
     * 是否布局编制-禁止提交上级组织
     */
    public static boolean forbidCommitParent(Long modelId) {
        // This guard uses IDUtils.isNull rather than isEmptyLong, so it returns false without a
        // query only for ids that isNull rejects.
        if (IDUtils.isNull(modelId)) {
            return false;
        }
        return ParamQueryServiceHelper.getBoolean(modelId, ParamEnum.BG055);
    }
}
