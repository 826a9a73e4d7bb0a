/*
 * Names the kinds of variable an analysis report can hold. Each constant carries a code number, a
 * localized display name, a metadata entity number, the page used to show it, and a sort sequence.
 * getVariableTypeByNumber turns a stored code back into its constant. getRefMemberType and
 * getRefQuoteResource map a constant to the member type and quote resource it is referenced as.
 */
package kd.epm.eb.common.analysereport.constants;

import kd.epm.eb.common.enums.MultiLangEnumBridge;
import kd.epm.eb.common.enums.memberQuote.MemberQuoteResourceEnum;
import kd.epm.eb.common.enums.memberQuote.MemberTypeEnum;

public enum VariableTypeEnum {
    /**
     * The arguments are, in order: code, display name, metadata entity, page to show, and
     * sequence. Only Combination uses a show page that differs from its metadata entity.
     */
    Combination("v_combination", getCombName(), "eb_dimcombinationentity", "eb_dimcombination_new", 2),
    Parameter("v_parameter", getParamName(), "eb_dimensionparameter", "eb_dimensionparameter", 1),
    Condition("v_condition", getCondName(), "eb_judgecondition", "eb_judgecondition", 3),
    Function("v_function", getFuncName(), "eb_analyzereportfuntion", "eb_analyzereportfuntion", 4),
    RptSection("v_rptSection", getRptSectionName(), "eb_rptsection", "eb_rptsection", 5);

    private String number;
    private MultiLangEnumBridge name;
    private String metadata;
    private String showPage;
    private Integer seq;

    VariableTypeEnum(String number, MultiLangEnumBridge name, String metadata, String showpage, Integer seq) {
        this.number = number;
        this.name = name;
        this.metadata = metadata;
        this.showPage = showpage;
        this.seq = seq;
    }

    /**
     * Returns null instead of throwing when no code matches, including when number is null.
     * Callers must check the result.
     */
    public static VariableTypeEnum getVariableTypeByNumber(String number) {
        for (VariableTypeEnum value : VariableTypeEnum.values()) {
            if (value.number.equals(number)){
                return value;
            }
        }
        return null;
    }

    /**
     * RptSection has no case of its own, so it falls through to default and gets DIMENSIONPARAM,
     * as Parameter does.
     */
    public MemberTypeEnum getRefMemberType(){
        MemberTypeEnum result;
        switch (this) {
            case Function:
                result = MemberTypeEnum.RPTFUNCTION;
                break;
            case Condition:
                result = MemberTypeEnum.JUDGECONDITION;
                break;
            case Combination:
                result = MemberTypeEnum.DIMGROUP;
                break;
            case Parameter:
            default:
                result = MemberTypeEnum.DIMENSIONPARAM;
                break;
        }
        return result;
    }

    /**
     * Follows the same mapping as getRefMemberType. RptSection again reaches DIMENSIONPARAM
     * through default.
     */
    public MemberQuoteResourceEnum getRefQuoteResource() {
        MemberQuoteResourceEnum result;
        switch (this) {
            case Function:
                result = MemberQuoteResourceEnum.RptFunction;
                break;
            case Condition:
                result = MemberQuoteResourceEnum.JudgeCondition;
                break;
            case Combination:
                result = MemberQuoteResourceEnum.DimGroup;
                break;
            case Parameter:
            default:
                result = MemberQuoteResourceEnum.DIMENSIONPARAM;
                break;
        }
        return result;
    }

    public String getNumber() {
        return number;
    }

    /**
     * An enum constant is a single instance per JVM, so every setter on this enum changes the
     * value that all users of that constant see from then on.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return this.name.loadKDString();
    }

    /**
     * Wraps the plain text with empty resource keys, so getName returns this text as given instead
     * of a localized lookup.
     */
    public void setName(String name) {
        this.name = new MultiLangEnumBridge(name, "", "");
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getShowPage() {
        return showPage;
    }

    public void setShowPage(String showPage) {
        this.showPage = showPage;
    }

    private static MultiLangEnumBridge getCondName(){
        return new MultiLangEnumBridge("判断条件", "VariableTypeEnum_2", "epm-eb-formplugin");
    }

    private static MultiLangEnumBridge getCombName(){
        return new MultiLangEnumBridge("指标", "VariableTypeEnum_1", "epm-eb-formplugin");
    }

    private static MultiLangEnumBridge getFuncName(){
        return new MultiLangEnumBridge("函数", "VariableTypeEnum_3", "epm-eb-formplugin");
    }

    private static MultiLangEnumBridge getParamName(){
        return new MultiLangEnumBridge("参数", "VariableTypeEnum_0", "epm-eb-formplugin");
    }

    private static MultiLangEnumBridge getRptSectionName(){
        return new MultiLangEnumBridge("报表切片", "VariableTypeEnum_4", "epm-eb-formplugin");
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * Holds the sort order of the types, from 1 for Parameter to 5 for RptSection.
     */
    public Integer getSeq() {
        return seq;
    }
}
