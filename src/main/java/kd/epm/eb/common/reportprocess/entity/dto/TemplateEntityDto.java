package kd.epm.eb.common.reportprocess.entity.dto;

import java.util.Objects;

/**
 * A template given to an entity with a member range (a RangeEnum index): the entity alone, or with
 * its descendants. Equal and hashed by all three, so that its hash can key stored entity ranges.
 */
public class TemplateEntityDto {

    private final Long templateId;
    private final Long entityId;
    /**
     * Null is allowed. Two dtos with the same template and entity but different ranges are not
     * equal.
     */
    private final Integer entityRange;

    public TemplateEntityDto(Long templateId, Long entityId, Integer entityRange) {
        this.templateId = templateId;
        this.entityId = entityId;
        this.entityRange = entityRange;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public Integer getEntityRange() {
        return entityRange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TemplateEntityDto)) {
            return false;
        }
        TemplateEntityDto that = (TemplateEntityDto) o;
        return Objects.equals(templateId, that.templateId) && Objects.equals(entityId, that.entityId)
                && Objects.equals(entityRange, that.entityRange);
    }

    @Override
    public int hashCode() {
        // Built from all three fields, so a change to any one of them gives a different key.
        return Objects.hash(templateId, entityId, entityRange);
    }
}
