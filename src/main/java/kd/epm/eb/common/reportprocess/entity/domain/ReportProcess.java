package kd.epm.eb.common.reportprocess.entity.domain;

import java.util.Objects;

/**
 * The filling progress (完成进度) of one report: a template filled for an entity in one budget
 * period, version and data type of a model, with its status (a BgTaskStateEnum number). Two report
 * processes are equal when they stand for the same combination, whatever their ids. The other
 * combination information (entity view, approval bill, submitting entity) is filled only when asked.
 */
public class ReportProcess {

    /**
     * The id and the fields after dataTypeId take no part in equals or hashCode. Setting them
     * keeps a process findable when it is used as a map key.
     */
    private Long id;
    private final Long modelId;
    private final Long templateId;
    private final Long entityId;
    private final Long yearId;
    private final Long versionId;
    private final Long dataTypeId;
    /**
     * A BgTaskStateEnum number kept as text. queryReportProcess parses it as an Integer.
     */
    private String status;
    private Long entityViewId;
    private Long approveBillId;
    private Long submitEntityId;

    public ReportProcess(Long modelId, Long templateId, Long entityId, Long yearId, Long versionId, Long dataTypeId) {
        this.modelId = modelId;
        this.templateId = templateId;
        this.entityId = entityId;
        this.yearId = yearId;
        this.versionId = versionId;
        this.dataTypeId = dataTypeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getModelId() {
        return modelId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public Long getYearId() {
        return yearId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getEntityViewId() {
        return entityViewId;
    }

    public void setEntityViewId(Long entityViewId) {
        this.entityViewId = entityViewId;
    }

    public Long getApproveBillId() {
        return approveBillId;
    }

    public void setApproveBillId(Long approveBillId) {
        this.approveBillId = approveBillId;
    }

    public Long getSubmitEntityId() {
        return submitEntityId;
    }

    public void setSubmitEntityId(Long submitEntityId) {
        this.submitEntityId = submitEntityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass instance equal a ReportProcess of the same combination.
        if (!(o instanceof ReportProcess)) {
            return false;
        }
        ReportProcess that = (ReportProcess) o;
        return Objects.equals(modelId, that.modelId) && Objects.equals(templateId, that.templateId)
                && Objects.equals(entityId, that.entityId) && Objects.equals(yearId, that.yearId)
                && Objects.equals(versionId, that.versionId) && Objects.equals(dataTypeId, that.dataTypeId);
    }

    @Override
    public int hashCode() {
        // Must hash the same six fields that equals compares.
        return Objects.hash(modelId, templateId, entityId, yearId, versionId, dataTypeId);
    }
}
