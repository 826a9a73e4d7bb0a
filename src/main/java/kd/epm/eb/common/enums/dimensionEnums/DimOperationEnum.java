/*
 * Maps each member-tree key to the toolbar button keys offered for that tree. The static
 * getOperateKeys(modelId, memberKey) finds the constant whose key equals the given one and returns
 * its button array. For the budget-period tree it also drops the start-date button when
 * MemberParamsUtils reports that the model's period is not user-defined. Unknown keys give an
 * empty array. The instance getter returns a constant's full list with no model check.
 */
package kd.epm.eb.common.enums.dimensionEnums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.epm.eb.common.member.f7.MemberParamsUtils;

/**
 * @Description 维度成员树的分类工具栏的操作
 */
public enum DimOperationEnum {

    /**
     * Keyed "all"; this list gathers buttons that appear across the individual trees, plus the
     * view-analysis button.
     */
    ALL("all","btn_modifystartdate",
            "btn_addmember","btn_delmember","btn_upmove",
            "btn_downmove","btn_cut","btn_paste","btn_more",
            "btn_downmove","btn_sysimport","btn_fileimport",
            "btn_fileexport","btn_batchmodify","btn_customproperty","btn_analyseview","btn_enable",
            "btn_disable","btn_adjustorg","btn_updateorg","btn_bailorg"),
    Entity("epm_entitymembertree",
            "btn_addmember","btn_delmember","btn_upmove",
            "btn_downmove","btn_cut","btn_paste","btn_more",
            "btn_memberimport","btn_fileimport","btn_fileexport","btn_customproperty","btn_enable",
            "btn_disable","btn_adjustorg","btn_updateorg","btn_bailorg"),
    Account("epm_accountmembertree",
            "btn_addmember","btn_delmember","btn_upmove",
            "btn_downmove","btn_cut","btn_paste","btn_more",
            "btn_sysimport","btn_fileimport","btn_fileexport","btn_customproperty","btn_enable",
            "btn_disable"),
    DataType("epm_datatypemembertree",
            "btn_addmember","btn_delmember","btn_upmove",
            "btn_downmove","btn_cut","btn_paste","btn_enable",
            "btn_disable"),
    Version("epm_versionmembertree",
            "btn_addmember","btn_delmember","btn_upmove",
            "btn_downmove","btn_cut","btn_paste","btn_enable",
            "btn_disable"),
    Currency("epm_currencymembertree",
            "btn_delmember","btn_upmove",
            "btn_downmove","btn_more","btn_sysimport"),
    BudgetPeriod("epm_bperiodmembertree",
            "btn_modifystartdate","btn_addmember"),
    AuditTrial("epm_audittrialmembertree",
            "btn_addmember","btn_delmember","btn_upmove",
            "btn_downmove","btn_cut","btn_paste"),
    ChangeType("epm_changetypemembertree",
            "btn_addmember","btn_delmember",
            "btn_cut","btn_paste","btn_more","btn_memberimport"),
    Metric("epm_metricmembertree",
            "btn_addmember","btn_delmember","btn_upmove",
            "btn_downmove","btn_enable","btn_disable"),
    Define("epm_userdefinedmembertree",
            "btn_addmember","btn_delmember","btn_upmove",
            "btn_downmove","btn_cut","btn_paste","btn_more",
            "btn_sysimport","btn_fileimport","btn_fileexport","btn_customproperty","btn_enable",
            "btn_disable"),
    InternalCompany("epm_icmembertree",
            "btn_addmember","btn_delmember","btn_more",
            "btn_fileimport","btn_fileexport","btn_memberimport"),
    AnalyseView("analyseView", "btn_addviewmember","btn_delviewmember","btn_cut","btn_paste"),
    /**
     * No varargs are passed, so operateKeys is a zero-length array, never null.
     */
    noButton("noButton");

    private String memberKey;
    /**
     * The varargs array is stored as is and handed out by both getters, so callers share it and
     * must not write into it.
     */
    private String[] operateKeys;

    DimOperationEnum(String memberKey,String... operateKeys) {
        this.memberKey = memberKey;
        this.operateKeys = operateKeys;
    }


    /**
     * 获取不同维度不同工具栏的操作按钮
     * @param memberKey
     * @return
     */
    public static String[] getOperateKeys(long modelId, String memberKey) {
        // memberKey must be non-null or equals throws. The keys are all distinct, so this list
        // holds zero or one constant.
        List<DimOperationEnum> collect = Arrays.stream(DimOperationEnum.values()).filter(v -> memberKey.equals(v.memberKey)).collect(Collectors.toList());
        // An unknown key yields an empty array before modelId is ever used.
        if (collect.size() == 0) {
            return new String[0];
        }

        DimOperationEnum operationEnum = collect.get(0);
        String[] operateKeys = operationEnum.operateKeys;
        // Only the budget-period tree depends on the model. Every other tree returns its fixed
        // list.
        if (operationEnum == DimOperationEnum.BudgetPeriod) {
            if (!MemberParamsUtils.isPeriodUserDefine(modelId)) {
                //业务期间，参数没勾选
                List<String> keyList = Arrays.stream(operateKeys).collect(Collectors.toList());
                // Example: when the parameter is off, {"btn_modifystartdate","btn_addmember"}
                // becomes {"btn_addmember"}.
                keyList.remove("btn_modifystartdate");
                operateKeys = keyList.toArray(new String[0]);
            }
        }
        // When nothing was removed, this is the constant's own array, not a copy.
        return operateKeys;
    }

    public String[] getOperateKeys() {
        return operateKeys;
    }

}
