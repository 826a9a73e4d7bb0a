/*
 * Carries one assignment of a template to a user. The template, user, entity and view group are
 * each given by an id plus name or number fields, and type and range enums qualify them.
 * getSignKey derives a composite key from the four ids. toDynamicObject copies the ids, codes and
 * that key into a new eb_templateuser_entity record, stamped with the caller's model, login user
 * and time. The id field and the name and number fields are not written to the record.
 */
package kd.epm.eb.common.templateperm;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.enums.RangeEnum;

public class TemplateUserVo {
    private Long id;
    private Long templateId;
    private String templateName;
    private String templateNumber;
    private Long userId;
    private String userName;
    private String userNumber;
    private UserTypeEnum userType;
    private TemplateTypeEnum templateType;

    private Long entityId;
    private String entityName;
    private String entityNumber;

    private RangeEnum entityRange;
    /**
     * 所选实体是否排除
     */
    private boolean entityExclude;

    private  EntityTypeEnum entityType;

    private Long  viewGroupId;

    private String viewGroupName;

    private String viewGroupNumber;

    public TemplateTypeEnum getTemplateType() {
        return templateType;
    }

    public void setTemplateType(TemplateTypeEnum templateType) {
        this.templateType = templateType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public RangeEnum getEntityRange() {
        return entityRange;
    }

    public void setEntityRange(RangeEnum entityRange) {
        this.entityRange = entityRange;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public EntityTypeEnum getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityTypeEnum entityType) {
        this.entityType = entityType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(String templateNumber) {
        this.templateNumber = templateNumber;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public UserTypeEnum getUserType() {
        return userType;
    }

    public void setUserType(UserTypeEnum userType) {
        this.userType = userType;
    }

    public boolean isEntityExclude() {
        return entityExclude;
    }

    public void setEntityExclude(boolean entityExclude) {
        this.entityExclude = entityExclude;
    }

    public Long getViewGroupId() {
        return viewGroupId;
    }

    public void setViewGroupId(Long viewGroupId) {
        this.viewGroupId = viewGroupId;
    }

    public String getViewGroupName() {
        return viewGroupName;
    }

    public void setViewGroupName(String viewGroupName) {
        this.viewGroupName = viewGroupName;
    }

    public String getViewGroupNumber() {
        return viewGroupNumber;
    }

    public void setViewGroupNumber(String viewGroupNumber) {
        this.viewGroupNumber = viewGroupNumber;
    }

    /**
     * Joins templateId, userId, entityId and viewGroupId with "!" in that order. A null id appears
     * as the text null, so ids 10, 20, 30 and no view group give "10!20!30!null". Any two objects
     * with the same four ids therefore share a key.
     */
    public String getSignKey(){
        return ""+this.templateId+"!"+this.userId+"!"+this.entityId+"!"+this.viewGroupId;
    }

    /**
     * Builds the record in memory only; nothing in this method saves it. templateType, userType,
     * entityRange and entityType are dereferenced, so each must be set beforehand or a
     * NullPointerException is thrown.
     */
    public DynamicObject toDynamicObject(Long modelId, Long loginUserId, Date now) {
        DynamicObject templateUserEntity = BusinessDataServiceHelper.newDynamicObject("eb_templateuser_entity");
        templateUserEntity.set("modelid", modelId);
        templateUserEntity.set("sign_key", this.getSignKey());
        templateUserEntity.set("templatetype", this.templateType.getCode());
        // An APPLY template stores its id in applytemplate and every other type stores it in
        // templateid, so this method fills exactly one of the two fields.
        templateUserEntity.set(TemplateTypeEnum.APPLY == this.templateType ? "applytemplate" : "templateid", this.templateId);
        templateUserEntity.set("usertype", this.userType.getCode());
        templateUserEntity.set("userid", this.userId);
        templateUserEntity.set("entityid", this.entityId);
        // The range is stored by its index, while the other enums are stored by their codes.
        templateUserEntity.set("entity_range", this.entityRange.getIndex());
        templateUserEntity.set("entity_exclude", this.entityExclude);
        templateUserEntity.set("entitytype", this.entityType.getCode());
        templateUserEntity.set("viewgroup", this.viewGroupId);
        // Creator and modifier are both the login user, and the creation and modification times
        // share the same now value.
        templateUserEntity.set("creator", loginUserId);
        templateUserEntity.set("createtime", now);
        templateUserEntity.set("modifier", loginUserId);
        templateUserEntity.set("modifydate", now);
        return templateUserEntity;
    }
}
