/*
 * Holds the inputs of one control request as mutable fields, each with a plain getter and setter.
 * The accessors store and return values with no checks, copies or defaults beyond Java's own: null
 * for objects, false for the boolean. Nothing here keeps the fields consistent with one another,
 * such as controlName agreeing with whether numbers or deleteIds is filled.
 */
package kd.epm.eb.common.sonmodel;

import java.util.Set;

import kd.bos.orm.query.QFilter;

/**
 * 主子体系管控请求：对某基础资料的一次操作
 */
public class ControlParam {

    /**
     * The base data entity, matched with eb_mainsubset.basename.
     */
    private String baseName;
    /**
     * The operation: "0" add, "1" update, "2" delete, "5" paste or cut.
     */
    private String controlName;
    private String controlModelType;
    /**
     * False unless set; its getter is named getAddAndUpdate, not isAddAndUpdate.
     */
    private boolean addAndUpdate;
    /**
     * The codes of the rows added, pasted or cut.
     */
    private Set<String> numbers;
    /**
     * A null set and an empty set are distinct states here, since nothing replaces null.
     */
    private Set<Long> deleteIds;
    /**
     * Boxed, so it stays null until set and a caller that unboxes it must check for null first.
     */
    private Long modelId;
    /**
     * The model field of the base data entity.
     */
    private String modelTag;
    /**
     * Filters of the ORM query API; both stay null until a caller sets them.
     */
    private QFilter addValidateQFilter;
    private QFilter customQFilter;
    private String controlDimensionNumber;
    /**
     * The fields being updated, joined with ";".
     */
    private String controlField;
    /**
     * The entity actually queried; the configuration's datameta replaces it.
     */
    private String dataMete;

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public String getControlModelType() {
        return controlModelType;
    }

    public void setControlModelType(String controlModelType) {
        this.controlModelType = controlModelType;
    }

    public boolean getAddAndUpdate() {
        return addAndUpdate;
    }

    public void setAddAndUpdate(boolean addAndUpdate) {
        this.addAndUpdate = addAndUpdate;
    }

    /**
     * Returns the stored set itself, so a change made through it changes this request.
     */
    public Set<String> getNumbers() {
        return numbers;
    }

    /**
     * Keeps the caller's set by reference, so the caller's later changes show here too.
     */
    public void setNumbers(Set<String> numbers) {
        this.numbers = numbers;
    }

    public Set<Long> getDeleteIds() {
        return deleteIds;
    }

    /**
     * Stores the set by reference, as setNumbers does.
     */
    public void setDeleteIds(Set<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }

    public Long getModelId() {
        return modelId;
    }

    /**
     * A null passed here clears the model id.
     */
    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public String getModelTag() {
        return modelTag;
    }

    public void setModelTag(String modelTag) {
        this.modelTag = modelTag;
    }

    public QFilter getAddValidateQFilter() {
        return addValidateQFilter;
    }

    public void setAddValidateQFilter(QFilter addValidateQFilter) {
        this.addValidateQFilter = addValidateQFilter;
    }

    public QFilter getCustomQFilter() {
        return customQFilter;
    }

    public void setCustomQFilter(QFilter customQFilter) {
        this.customQFilter = customQFilter;
    }

    public String getControlDimensionNumber() {
        return controlDimensionNumber;
    }

    public void setControlDimensionNumber(String controlDimensionNumber) {
        this.controlDimensionNumber = controlDimensionNumber;
    }

    public String getControlField() {
        return controlField;
    }

    public void setControlField(String controlField) {
        // The value is stored as one joined string; nothing here splits it on ";".
        this.controlField = controlField;
    }

    public String getDataMete() {
        return dataMete;
    }

    public void setDataMete(String dataMete) {
        this.dataMete = dataMete;
    }
}
