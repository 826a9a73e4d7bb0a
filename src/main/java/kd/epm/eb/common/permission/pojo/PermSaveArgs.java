/*
 * Carries the inputs and outcomes of a permission save as plain fields with getters and setters
 * and no logic of its own. The inputs are the model, dimension, business control range, target and
 * current user, the main record to save with related main records, and the dimension numbers and
 * value string. It also holds two flags, cancel and rollbackCondition, and two message lists,
 * checkErrorMsg and confirmMsg. Setters store the references they receive, not copies.
 */
package kd.epm.eb.common.permission.pojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermSaveArgs {

    private Long modelId;
    /**
     * Starts false; setCancel is its only writer.
     */
    private boolean cancel = false;

    /**
     * Primitive, so it reads false until set.
     */
    private boolean isManagerForm;

    private String callBackActionKey;

    public String getCallBackActionKey() {
        return callBackActionKey;
    }

    public void setCallBackActionKey(String callBackActionKey) {
        this.callBackActionKey = callBackActionKey;
    }

    public boolean isManagerForm() {
        return isManagerForm;
    }

    public void setManagerForm(boolean managerForm) {
        isManagerForm = managerForm;
    }

    /**
     * Starts false; setRollbackCondition is its only writer.
     */
    private boolean rollbackCondition = false;
    /**
     * Reference fields such as this one stay null until set. Only checkErrorMsg and confirmMsg
     * start as empty lists.
     */
    private Long targetUserId;

    private Long dimensionId;

    private Long bizCtrlRangeId;

    private Long currentUserId;

    private Map<Long, Set<Long>> refPidOfDimMemb;

    private String callBackKey;

    /**
     * Starts as an empty list so messages can be appended without a null check. setCheckErrorMsg
     * replaces the list, so references to the old one stop seeing new entries.
     */
    private List<String> checkErrorMsg = new ArrayList<>(16);

    private DimMembPermRecord toSavePermRecrod;

    private Set<Long> refMainRecordIds;

    private List<String> dimNums;

    private String dimValStr;
    private Map<Long, DimMembPermRecord> refPermMainRecords;

    public void setDimNums(List<String> dimNums) {
        this.dimNums = dimNums;
    }

    public List<String> getDimNums() {
        return dimNums;
    }

    public Map<Long, Set<Long>> getRefPidOfDimMemb() {
        return refPidOfDimMemb;
    }

    public void setRefPidOfDimMemb(Map<Long, Set<Long>> refPidOfDimMemb) {
        this.refPidOfDimMemb = refPidOfDimMemb;
    }

    public Map<Long, DimMembPermRecord> getRefPermMainRecords() {
        return refPermMainRecords;
    }

    public void setRefPermMainRecords(Map<Long, DimMembPermRecord> refPermMainRecords) {
        this.refPermMainRecords = refPermMainRecords;
    }

    public Long getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(Long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public Long getBizCtrlRangeId() {
        return bizCtrlRangeId;
    }

    public void setBizCtrlRangeId(Long bizCtrlRangeId) {
        this.bizCtrlRangeId = bizCtrlRangeId;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public boolean isRollbackCondition() {
        return rollbackCondition;
    }

    public void setRollbackCondition(boolean rollbackCondition) {
        this.rollbackCondition = rollbackCondition;
    }

    public String getCallBackKey() {
        return callBackKey;
    }

    public void setCallBackKey(String callBackKey) {
        this.callBackKey = callBackKey;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setCheckErrorMsg(List<String> checkErrorMsg) {
        this.checkErrorMsg = checkErrorMsg;
    }

    public List<String> getCheckErrorMsg() {
        return checkErrorMsg;
    }

    /**
     * Returns the live list. There is no setter, so it stays the same list for the object's life,
     * and entries are added through it.
     */
    public List<ShowConfirmInfo> getConfirmMsg() {
        return confirmMsg;
    }

    /**
     * Declared after its getter but still initialized when the object is built, since field
     * initializers run before any constructor body.
     */
    private List<ShowConfirmInfo> confirmMsg = new ArrayList<>(16);

    public Set<Long> getRefMainRecordIds() {
        return refMainRecordIds;
    }

    public void setRefMainRecordIds(Set<Long> refMainRecordIds) {
        this.refMainRecordIds = refMainRecordIds;
    }

    public DimMembPermRecord getToSavePermRecrod() {
        return toSavePermRecrod;
    }

    public void setToSavePermRecrod(DimMembPermRecord toSavePermRecrod) {
        this.toSavePermRecrod = toSavePermRecrod;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public String getDimValStr() {
        return dimValStr;
    }

    public void setDimValStr(String dimValStr) {
        this.dimValStr = dimValStr;
    }
}
