/*
 * Catalogues the parameters that can be read per model, pairing each constant with the data type
 * of its stored value, a multilingual display label and the name of the ParamQueryServiceHelper
 * accessor for that type. ParamQueryServiceHelper passes the constant's name() to
 * ParamSettingServiceHelper as the lookup key, so a constant's identifier is its stored key and
 * renaming one reads a different parameter. Labels are not unique, so entries must be picked by
 * constant and never by label. Each entry's method string matches its type: getJSON for JSON,
 * getBoolean for Boolean, getInt for Integer and getString for String.
 */
package kd.epm.eb.common.params;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

/**
 * A new entry passes its type, label and accessor name in that order, and its accessor string
 * should match its type so that any caller choosing a reader from getMethod gets the right one.
 */
public enum ParamEnum {

    //调整单参数
    BG001(ParamDataType.JSON, new MultiLangEnumBridge("调整单调整数和显示数线索设置", "", "epm-eb-common"), "getJSON"),
    //调整单参数
    BG002(ParamDataType.Boolean, new MultiLangEnumBridge("分录显示预算余额", "", "epm-eb-common"), "getBoolean"),
    //调整单参数
    BG003(ParamDataType.Boolean, new MultiLangEnumBridge("调整后预算数允许为负数", "", "epm-eb-common"), "getBoolean"),
    //调剂单参数
    BG004(ParamDataType.JSON, new MultiLangEnumBridge("调剂单调整数和显示数线索设置", "", "epm-eb-common"), "getJSON"),
    //调剂单参数
    BG005(ParamDataType.Boolean, new MultiLangEnumBridge("分录显示预算余额", "", "epm-eb-common"), "getBoolean"),
    //调剂单参数
    BG006(ParamDataType.Boolean, new MultiLangEnumBridge("调剂后预算数允许为负数", "", "epm-eb-common"), "getBoolean"),

    /**
     * From BG007 on, the entries carry no group comment; their labels name switches for report
     * submission, approval and display, such as rejection comments, collapsing the right-hand
     * panel and cell colouring.
     */
    BG007(ParamDataType.Boolean, new MultiLangEnumBridge("驳回意见", "", "epm-eb-common"), "getBoolean"),
    BG008(ParamDataType.Boolean, new MultiLangEnumBridge("默认收起右侧处理栏", "", "epm-eb-common"), "getBoolean"),
    BG009(ParamDataType.Boolean, new MultiLangEnumBridge("显示审核报表列表", "", "epm-eb-common"), "getBoolean"),
    BG010(ParamDataType.JSON, new MultiLangEnumBridge("报表审批调整", "", "epm-eb-common"), "getJSON"),
    BG011(ParamDataType.JSON, new MultiLangEnumBridge("按组织提交数据锁定", "", "epm-eb-common"), "getJSON"),
    BG012(ParamDataType.JSON, new MultiLangEnumBridge("报表标题", "", "epm-eb-common"), "getJSON"),
    BG013(ParamDataType.Boolean, new MultiLangEnumBridge("报表页签显示状态", "", "epm-eb-common"), "getBoolean"),
    BG014(ParamDataType.Boolean, new MultiLangEnumBridge("允许编辑非明细不聚合数据", "", "epm-eb-common"), "getBoolean"),
    BG015(ParamDataType.JSON, new MultiLangEnumBridge("报表单元格颜色显示", "", "epm-eb-common"), "getJSON"),
    BG016(ParamDataType.Boolean, new MultiLangEnumBridge("未编制状态报表提交确认", "", "epm-eb-common"), "getBoolean"),

    BG017(ParamDataType.Boolean, new MultiLangEnumBridge("重新计算功能", "", "epm-eb-common"), "getBoolean"),
    BG018(ParamDataType.Boolean, new MultiLangEnumBridge("导出模板不含页面维", "", "epm-eb-common"), "getBoolean"),
    BG019(ParamDataType.Boolean, new MultiLangEnumBridge("保存规则部分构图", "", "epm-eb-common"), "getBoolean"),
    BG020(ParamDataType.Boolean, new MultiLangEnumBridge("打开报表执行明细规则", "", "epm-eb-common"), "getBoolean"),
    BG021(ParamDataType.JSON, new MultiLangEnumBridge("计算中断短信通知", "", "epm-eb-common"), "getJSON"),

    /**
     * Integer entries such as BG022 and BG023 are read through getInt, which parses the stored
     * value, so a stored value that is not a decimal integer makes the read throw
     * NumberFormatException.
     */
    BG022(ParamDataType.Integer, new MultiLangEnumBridge("规则发布时允许范围放大的最大倍数", "", "epm-eb-common"), "getInt"),
    BG023(ParamDataType.Integer, new MultiLangEnumBridge("批量规则方案最大支持单元格数", "", "epm-eb-common"), "getInt"),
    /**
     * String entries are returned as stored by getString; getInt also accepts them and parses the
     * text, so a stored "5000" becomes 5000.
     */
    BG024(ParamDataType.JSON, new MultiLangEnumBridge("适用范围维度成员和自定义属性关系", "", "epm-eb-common"), "getJSON"),
    BG025(ParamDataType.Boolean, new MultiLangEnumBridge("手工执行规则下推依赖计算", "", "epm-eb-common"), "getBoolean"),
    BG026(ParamDataType.Integer, new MultiLangEnumBridge("每条规则最大执行次数", "", "epm-eb-common"), "getInt"),
    BG027(ParamDataType.Boolean, new MultiLangEnumBridge("日志中是否收集结果", "", "epm-eb-common"), "getBoolean"),
    BG028(ParamDataType.Boolean, new MultiLangEnumBridge("集成采集组织写入权限过滤", "", "epm-eb-common"), "getBoolean"),
    BG029(ParamDataType.JSON, new MultiLangEnumBridge("F7左树展示明细", "", "epm-eb-common"), "getJSON"),
    BG030(ParamDataType.JSON, new MultiLangEnumBridge("长名称长编码展示", "", "epm-eb-common"), "getJSON"),


    BG031(ParamDataType.JSON, new MultiLangEnumBridge("组织维度存储且计算级次", "", "epm-eb-common"), "getJSON"),
    BG032(ParamDataType.Boolean, new MultiLangEnumBridge("任务配置列表权限隔离", "", "epm-eb-common"), "getBoolean"),
    BG033(ParamDataType.Boolean, new MultiLangEnumBridge("启用非标财年模式控制", "", "epm-eb-common"), "getBoolean"),

    BG034(ParamDataType.Boolean, new MultiLangEnumBridge("按表驳回", "", "epm-eb-common"), "getBoolean"),
    BG035(ParamDataType.Boolean, new MultiLangEnumBridge("校验数据锁定", "", "epm-eb-common"), "getBoolean"),
    BG036(ParamDataType.Integer, new MultiLangEnumBridge("数据集成输出参数-按组织取数分页大小", "", "epm-eb-common"), "getInt"),
    BG037(ParamDataType.Boolean, new MultiLangEnumBridge("合并报表BUD公式参数-VBUD公式配置过滤成员数据权限", "", "epm-eb-common"), "getBoolean"),
    BG038(ParamDataType.Boolean, new MultiLangEnumBridge("合并报表BUD公式参数-VBUD公式读取数据过滤成员数据权限", "", "epm-eb-common"), "getBoolean"),
    BG039(ParamDataType.JSON, new MultiLangEnumBridge("多维计算分页方式", "", "epm-eb-common"), "getJSON"),
    BG040(ParamDataType.String, new MultiLangEnumBridge("algo计算分页", "", "epm-eb-common"), "getString"),
    BG041(ParamDataType.Boolean, new MultiLangEnumBridge("打开报表执行失败的依赖计算", "", "epm-eb-common"), "getBoolean"),

    BG042(ParamDataType.Boolean, new MultiLangEnumBridge("预算申报单维度数据计算使用业务规则", "", "epm-eb-common"), "getBoolean"),

    BG043(ParamDataType.JSON, new MultiLangEnumBridge("报表导出数据分批执行", "", "epm-eb-common"), "getJSON"),

    BG044(ParamDataType.String, new MultiLangEnumBridge("右式实数校验笛卡尔积", "", "epm-eb-common"), "getString"),
    BG045(ParamDataType.Integer, new MultiLangEnumBridge("勾稽查询多维库分页大小", "", "epm-eb-common"), "getInt"),

    /**
     * BG046 has the same label as BG024 but is String-typed where BG024 is JSON, so the two have
     * different keys and are read through different accessors.
     */
    BG046(ParamDataType.String, new MultiLangEnumBridge("适用范围维度成员和自定义属性关系", "", "epm-eb-common"), "getString"),
    BG047(ParamDataType.Boolean, new MultiLangEnumBridge("采集合并数据配置时过滤成员数据权限", "", "epm-eb-common"), "getBoolean"),
    BG048(ParamDataType.Boolean, new MultiLangEnumBridge("采集合并数据执行时过滤成员数据权限", "", "epm-eb-common"), "getBoolean"),
    BG049(ParamDataType.Boolean, new MultiLangEnumBridge("页面维成员切换带用户记忆", "", "epm-eb-common"), "getBoolean"),
    BG050(ParamDataType.Boolean, new MultiLangEnumBridge("按表驳回是否重走审核流程", "", "epm-eb-common"), "getBoolean"),
    BG051(ParamDataType.Boolean, new MultiLangEnumBridge("同一单据允许调整相同维度组合", "", "epm-eb-common"), "getBoolean"),
    BG052(ParamDataType.Boolean, new MultiLangEnumBridge("同一维度组合只允许唯一在途单据", "", "epm-eb-common"), "getBoolean"),
    /**
     * BG053 and BG054 repeat the labels of BG051 and BG052, and BG061 and BG064 below repeat those
     * of BG060 and BG062; each is still a separate parameter because its key is its constant name.
     */
    BG053(ParamDataType.Boolean, new MultiLangEnumBridge("同一单据允许调整相同维度组合", "", "epm-eb-common"), "getBoolean"),
    BG054(ParamDataType.Boolean, new MultiLangEnumBridge("同一维度组合只允许唯一在途单据", "", "epm-eb-common"), "getBoolean"),
    BG055(ParamDataType.Boolean, new MultiLangEnumBridge("下级组织报表在审核中禁止提交上级组织报表", "", "epm-eb-common"), "getBoolean"),
    BG056(ParamDataType.Boolean, new MultiLangEnumBridge("按界面显示截断导出数据", "", "epm-eb-common"), "getBoolean"),
    BG057(ParamDataType.JSON, new MultiLangEnumBridge("版本对比差异标记颜色", "", "epm-eb-common"), "getJSON"),
    BG058(ParamDataType.JSON, new MultiLangEnumBridge("版本对比智能分析参数", "", "epm-eb-common"), "getJSON"),

    BG060(ParamDataType.Boolean, new MultiLangEnumBridge("分录显示可调减限额", "", "epm-eb-common"), "getBoolean"),
    BG061(ParamDataType.Boolean, new MultiLangEnumBridge("分录显示可调减限额", "", "epm-eb-common"), "getBoolean"),

    BG062(ParamDataType.Boolean, new MultiLangEnumBridge("维度成员名称重复性校验", "", "epm-eb-common"), "getBoolean"),

    BG064(ParamDataType.Boolean, new MultiLangEnumBridge("维度成员名称重复性校验", "", "epm-eb-common"), "getBoolean"),

    BG065(ParamDataType.JSON, new MultiLangEnumBridge("报表调优参数", "", "epm-eb-common"), "getJSON"),

    BG069(ParamDataType.Boolean, new MultiLangEnumBridge("审核单据列表的当前处理人字段显示所有审核节点和对应节点的处理人员", "", "epm-eb-common"), "getBoolean"),

    BG070(ParamDataType.Boolean, new MultiLangEnumBridge("相同申报组织允许填报多张单据", "", "epm-eb-common"), "getBoolean"),
    /**
     * BG073 is the only entry whose label bridge gets a non-empty second argument; its label gives
     * a ten-minute default timeout, but the enum itself holds no default value.
     */
    BG073(ParamDataType.Integer, new MultiLangEnumBridge("业务规则执行超时时间（默认10分钟）", "BG073", "epm-eb-common"), "getInt"),

    /**
     * EB001 and EB002 differ only in the document type in parentheses, adjustment versus transfer;
     * BGC001 and BGC002 below split the same way.
     */
    EB001(ParamDataType.Boolean, new MultiLangEnumBridge("调整过程影响单据数据(调整单)", "", "epm-eb-common"), "getBoolean"),
    EB002(ParamDataType.Boolean, new MultiLangEnumBridge("调整过程影响单据数据(调剂单)", "", "epm-eb-common"), "getBoolean"),


    //调整参数
    BGC001(ParamDataType.Boolean, new MultiLangEnumBridge("调整单调减数参与余额计算(调整单)", "", "epm-eb-common"), "getBoolean"),
    BGC002(ParamDataType.Boolean, new MultiLangEnumBridge("调整单调减数参与余额计算(调剂单)", "", "epm-eb-common"), "getBoolean"),
    BGC003(ParamDataType.String, new MultiLangEnumBridge("预算可用余额校验精度", "", "epm-eb-common"), "getString"),

    BGC004(ParamDataType.Boolean, new MultiLangEnumBridge("单据冲销校验可用余额", "", "epm-eb-common"), "getBoolean"),

    BGC005(ParamDataType.Boolean, new MultiLangEnumBridge("启用多组织控制锁", "", "epm-eb-common"), "getBoolean"),

    /**
     * The EPM and P prefixes are part of the stored key, just like the BG ones, because the whole
     * constant name is passed to the parameter service.
     */
    EPM001(ParamDataType.JSON, new MultiLangEnumBridge("审计日志", "", "epm-eb-common"), "getJSON"),

    /**
     * P007 and P008 are Integer caps on axis and series dimension members, read through getInt.
     */
    P007(ParamDataType.Integer, new MultiLangEnumBridge("轴维度成员上限", "", "epm-eb-common"), "getInt"),
    P008(ParamDataType.Integer, new MultiLangEnumBridge("系列维度成员上限", "", "epm-eb-common"), "getInt");


    /**
     * User-facing label only; no shown lookup uses it.
     */
    private final MultiLangEnumBridge name;
    /**
     * Declared type of the stored value; getInt checks it to decide whether to fetch text and
     * parse it or to fetch an integer.
     */
    private final ParamDataType type;
    /**
     * Accessor name held as plain text, equal to one of ParamQueryServiceHelper's method names;
     * the compiler does not check it against the helper, so a typo is not caught at build time.
     */
    private final String method;

    /**
     * The parameter order here (type, label, accessor) differs from the field declaration order
     * (label, type, accessor); entries follow the constructor's order.
     */
    ParamEnum(ParamDataType type, MultiLangEnumBridge name, String method) {
        this.type = type;
        this.name = name;
        this.method = method;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public ParamDataType getType() {
        return type;
    }

    /**
     * Returns the accessor name, for example "getInt" for BG022.
     */
    public String getMethod() {
        return method;
    }
}
