/*
 * Bundles the parameters of a user permission query. These are model and business model ids and
 * names, the current user, the users and permission types to query, dimension groups as lists of
 * strings, two string-to-set maps, a view id, and flags for building group columns and dimensions.
 * It is filled either through the six-argument constructor plus setters, or through the no-arg
 * constructor and setters alone, and has no behavior beyond field access. Getters return the
 * stored references, so changes to a returned list or map show up in the query.
 */
package kd.epm.eb.common.permission.pojo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.permission.enums.DimMembPermType;

public class UserPermQueryPojo {

    /**
     * Leaves modelId and bizModelId at 0, every reference field null, and viewId at 0.
     */
    public UserPermQueryPojo(){}
    /**
     * Primitive long, so an unset model id reads as 0, never null; the same holds for bizModelId.
     */
    private long modelId;
    private long bizModelId;
    private UserInfo currentUser;
    private List<List<String>> dimGroups;

    private List<UserInfo> userInfos;
    private List<DimMembPermType> permTypes;

    private String formType;

    /**
     * Both build flags start false.
     */
    private boolean needBuildGroupColumn;

    private boolean needBuildDimension;

    private String singleDimension;

    private String groupDimension;
    private String modelName;
    private String bizModelName;

    /**
     * Defaults to 0 rather than null, so getViewId returns 0 until a view is set; setViewId
     * accepts null.
     */
    private Long viewId  = 0l;


    /**
     * Maps strings to sets of strings and stays null until setMemberNumberMap runs; the setter
     * keeps the caller's map itself.
     */
    private Map<String, Set<String>> memberNumberMap;

    public Map<String, Set<String>> getMemberNumberMap() {
        return memberNumberMap;
    }

    public void setMemberNumberMap(Map<String, Set<String>> memberNumberMap) {
        this.memberNumberMap = memberNumberMap;
    }

    public Map<String, Set<String>> getGroupMemberNumberMap() {
        return groupMemberNumberMap;
    }

    public void setGroupMemberNumberMap(Map<String, Set<String>> groupMemberNumberMap) {
        this.groupMemberNumberMap = groupMemberNumberMap;
    }

    /**
     * Declared after its accessors. Like memberNumberMap, it starts null and the setter keeps the
     * caller's map itself.
     */
    private Map<String, Set<String>> groupMemberNumberMap;

    /**
     * Sets only the six given fields. Names, form type, dimensions, member maps and flags keep
     * their defaults, with viewId at 0.
     */
    public UserPermQueryPojo(long modelId, long bizModelId, UserInfo currentUser,
                             List<List<String>> dimGroups,List<UserInfo> userInfos,
                             List<DimMembPermType> permTypes){
        this.modelId=modelId;
        this.bizModelId=bizModelId;
        this.currentUser=currentUser;
        this.dimGroups=dimGroups;
        this.userInfos = userInfos;
        this.permTypes = permTypes;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public boolean isNeedBuildGroupColumn() {
        return needBuildGroupColumn;
    }

    public void setNeedBuildGroupColumn(boolean needBuildGroupColumn) {
        this.needBuildGroupColumn = needBuildGroupColumn;
    }

    public boolean isNeedBuildDimension() {
        return needBuildDimension;
    }

    public void setNeedBuildDimension(boolean needBuildDimension) {
        this.needBuildDimension = needBuildDimension;
    }


    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }


    public long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(long bizModelId) {
        this.bizModelId = bizModelId;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public List<List<String>> getDimGroups() {
        return dimGroups;
    }

    public void setDimGroups(List<List<String>> dimGroups) {
        this.dimGroups = dimGroups;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public List<DimMembPermType> getPermTypes() {
        return permTypes;
    }

    public void setPermTypes(List<DimMembPermType> permTypes) {
        this.permTypes = permTypes;
    }

    public String getSingleDimension() {
        return singleDimension;
    }

    public void setSingleDimension(String singleDimension) {
        this.singleDimension = singleDimension;
    }

    public String getGroupDimension() {
        return groupDimension;
    }

    public void setGroupDimension(String groupDimension) {
        this.groupDimension = groupDimension;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getBizModelName() {
        return bizModelName;
    }

    public void setBizModelName(String bizModelName) {
        this.bizModelName = bizModelName;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }
}
