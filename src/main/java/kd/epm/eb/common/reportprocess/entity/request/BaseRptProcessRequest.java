package kd.epm.eb.common.reportprocess.entity.request;

import java.util.Set;

/**
 * The report processes of a model asked for: each of the templates on each of the entities (of the
 * entity view) for one budget period, version and data type. A null id or set leaves that field
 * free in a query.
 */
public class BaseRptProcessRequest {

    /**
     * The query always filters on the model, even when this is null.
     */
    private Long modelId;
    /**
     * A view narrows a query only when IDUtils counts the id as not empty. When new processes are
     * created, a null view is stored as 0.
     */
    private Long viewId;
    /**
     * createReportProcessList makes nothing when this or entityIds is null.
     */
    private Set<Long> templateIds;
    private Set<Long> entityIds;
    private Long yearId;
    private Long versionId;
    private Long dataTypeId;

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public Set<Long> getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(Set<Long> templateIds) {
        this.templateIds = templateIds;
    }

    public Set<Long> getEntityIds() {
        return entityIds;
    }

    public void setEntityIds(Set<Long> entityIds) {
        this.entityIds = entityIds;
    }

    public Long getYearId() {
        return yearId;
    }

    public void setYearId(Long yearId) {
        this.yearId = yearId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }

    public void setDataTypeId(Long dataTypeId) {
        this.dataTypeId = dataTypeId;
    }
}
