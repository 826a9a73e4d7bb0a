/*
 * Holds one compared data cell for a formula-model adjustment check: its template and adjustment
 * values, an optional submit value, the member number of each dimension, a row position and a
 * limit balance. Instances are filled through the eight-argument constructor or the setters and
 * then read through the getters. isBeyondLimitBalance reads the beyond flag, the adjustment and
 * the limit balance together to decide whether a negative adjustment drives the balance below
 * zero. The submit-value and business-model getters turn a null field into zero, so callers of
 * those two never see null.
 */
package kd.epm.eb.common.dao.adjust;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * 公式模型数据校对Pojo
 **/
public class CompareDataPojo implements Serializable {

    /**
     * Fixed serial version; changing it makes instances serialized with the current value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6056853861548923665L;
    private String preiod;            //周期
    private String preiodName;        //周期名称
    private BigDecimal finaldata;          //模板值
    private BigDecimal adjustdata;         //调整值
    /**
     * Left null until set; getSubmitValue then stores and returns zero.
     */
    private BigDecimal submitValue;        // 流程步骤 - submitNumber，否则是 0
    private String orgnumber;         //公司号
    private String billNumber;        // 单据编号
    private Map<String, String> customdimMap;    //维度参数
    /**
     * Set by the eight-argument constructor and kept separate from rowIndex, which only its setter
     * fills.
     */
    private int row;
    private String accountNumber;    // 科目编号
    private String versionNumber;   // 版本
    private String yearNumber;         //年
    private String currencyNumber;   //币种
    private String changetypeNumber; //变动类型
    private String scenarioNumber; //分录场景
    private String datatypeNumber; //数据类型
    private String InternalCompanyNumber; //内部公司
    private String AuditTrailNumber; //审计追踪
    private String Process; //流程
    private String metricNumber; //量度
    private Map<String, String> customdimMemberMap;//自定义维度及成员
    private Long model;
    private Long bizmodel;//业务模型
    private int rowIndex;
    /**
     * Starts true and is boxed, so the setter can also store null.
     */
    private Boolean adjustTotalFlag = true;
    /**
     * Defaults to true, which keeps isBeyondLimitBalance false until the constructor or setBeyond
     * sets it to false.
     */
    private boolean isBeyond = true;
    /**
     * A null limit balance makes any negative adjustment count as beyond the balance in
     * isBeyondLimitBalance.
     */
    private BigDecimal limitBalance = null;

    /**
     * Fills only these eight fields; preiod, the dimension numbers, both maps and submitValue stay
     * null, rowIndex stays 0 and adjustTotalFlag stays true.
     */
    public CompareDataPojo(String preiodName, BigDecimal finaldata, BigDecimal adjustdata,BigDecimal limitBalance,boolean isBeyond,
                           String orgnumber, String accountNumber, int row) {
        this.preiodName = preiodName;
        this.finaldata = finaldata;
        this.adjustdata = adjustdata;
        this.orgnumber = orgnumber;
        this.accountNumber = accountNumber;
        this.row = row;
        this.limitBalance = limitBalance;
        this.isBeyond = isBeyond;
    }

    /**
     * Leaves every field at its default, including isBeyond true and adjustTotalFlag true.
     */
    public CompareDataPojo() {

    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getOrgnumber() {
        return orgnumber;
    }

    public void setOrgnumber(String orgnumber) {
        this.orgnumber = orgnumber;
    }

    public String getPreiod() {
        return preiod;
    }

    public void setPreiod(String preiod) {
        this.preiod = preiod;
    }

    public BigDecimal getFinaldata() {
        return finaldata;
    }

    public void setFinaldata(BigDecimal finaldata) {
        this.finaldata = finaldata;
    }

    public BigDecimal getLimitBalance() {
        return limitBalance;
    }

    public void setLimitBalance(BigDecimal limitBalance) {
        this.limitBalance = limitBalance;
    }

    public boolean isBeyond() {
        return isBeyond;
    }

    public void setBeyond(boolean beyond) {
        isBeyond = beyond;
    }

    //判断是否超过虚户余额
    public boolean isBeyondLimitBalance(){
        // True only when isBeyond is false, the adjustment is non-null and strictly negative, and
        // either no limit balance is set or limit plus adjustment is below zero. For example, a
        // limit of 30 with an adjustment of -50 gives -20, so true; a limit of 80 gives 30, so
        // false; an adjustment of 0 or any positive value always gives false.
        return !this.isBeyond()
                && this.getAdjustdata()  != null
                && BigDecimal.ZERO.compareTo(this.getAdjustdata()) > 0
                && (this.getLimitBalance() == null || this.getLimitBalance().add(this.getAdjustdata()).compareTo(BigDecimal.ZERO) < 0);
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getPreiodName() {
        return preiodName;
    }

    public void setPreiodName(String preiodName) {
        this.preiodName = preiodName;
    }

    public BigDecimal getAdjustdata() {
        return adjustdata;
    }

    public void setAdjustdata(BigDecimal adjustdata) {
        this.adjustdata = adjustdata;
    }

    public void setSubmitValue(BigDecimal submitValue) {
        this.submitValue = submitValue;
    }

    public BigDecimal getSubmitValue() {
        // Replaces a null with zero in the field itself, so later reads and serialization see zero
        // rather than null.
        if (submitValue == null) {
            submitValue = BigDecimal.ZERO;
        }
        return submitValue;
    }

    public Map<String, String> getCustomdimMap() {
        return customdimMap;
    }

    public void setCustomdimMap(Map<String, String> customdimMap) {
        this.customdimMap = customdimMap;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getYearNumber() {
        return yearNumber;
    }

    public void setYearNumber(String yearNumber) {
        this.yearNumber = yearNumber;
    }

    public String getCurrencyNumber() {
        return currencyNumber;
    }

    public void setCurrencyNumber(String currencyNumber) {
        this.currencyNumber = currencyNumber;
    }

    public String getChangetypeNumber() {
        return changetypeNumber;
    }

    public void setChangetypeNumber(String changetypeNumber) {
        this.changetypeNumber = changetypeNumber;
    }

    public String getScenarioNumber() {
        return scenarioNumber;
    }

    public void setScenarioNumber(String scenarioNumber) {
        this.scenarioNumber = scenarioNumber;
    }

    public String getDatatypeNumber() {
        return datatypeNumber;
    }

    public void setDatatypeNumber(String datatypeNumber) {
        this.datatypeNumber = datatypeNumber;
    }

    public String getInternalCompanyNumber() {
        return InternalCompanyNumber;
    }

    public void setInternalCompanyNumber(String internalCompanyNumber) {
        InternalCompanyNumber = internalCompanyNumber;
    }

    public String getAuditTrailNumber() {
        return AuditTrailNumber;
    }

    public void setAuditTrailNumber(String auditTrailNumber) {
        AuditTrailNumber = auditTrailNumber;
    }

    public String getProcess() {
        return Process;
    }

    public void setProcess(String process) {
        Process = process;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getMetricNumber() {
        return metricNumber;
    }

    public void setMetricNumber(String metricNumber) {
        this.metricNumber = metricNumber;
    }

    public Map<String, String> getCustomdimMemberMap() {
        return customdimMemberMap;
    }

    public void setCustomdimMemberMap(Map<String, String> customdimMemberMap) {
        this.customdimMemberMap = customdimMemberMap;
    }

    public Long getModel() {
        return model;
    }

    public void setModel(Long model) {
        this.model = model;
    }

    public Long getBizmodel() {
        // Returns 0 for a null business model without storing it, so the field itself can still be
        // null.
        return bizmodel != null ? bizmodel : 0L;
    }

    public void setBizmodel(Long bizmodel) {
        this.bizmodel = bizmodel;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public Boolean getAdjustTotalFlag() {
        return adjustTotalFlag;
    }

    public void setAdjustTotalFlag(Boolean adjustTotalFlag) {
        this.adjustTotalFlag = adjustTotalFlag;
    }
}
