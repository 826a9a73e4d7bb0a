/*
 * Serializable transfer object for one dimension member. It holds the member's dimension, id,
 * number, long number and name, a range string for the combination panel's HTML display, Boolean
 * flags for variable, property and removal, and the view id, number and name as strings. The
 * static factory of(Member) fills only the id, number and name, plus a fresh DimensionPojo built
 * from member.getDimension(). The range, the flags, the long number and the view fields stay null.
 * Only setRemoveBoolean returns this.
 */
package kd.epm.eb.common.pojo;

import java.io.Serializable;

import kd.epm.eb.common.cache.impl.Member;

/**
 * 公共类型
 */
public class MemberPojo implements Serializable {

    /**
     * 维度
     */
    private DimensionPojo dimensionPojo;

    /**
     * 成员
     */
    private Long memberIdLong;
    private String memberNumberString;
    /**
     * Never filled by of(Member); a caller that needs it must set it explicitly.
     */
    private String longMemberNumberString;
    private String memberNameString;

    /**
     * 组合面板html展示参数
     */
    private String rangeString;
    /**
     * Boolean wrappers, null until set; a pojo built by of(Member) leaves all three null.
     */
    private Boolean variableBoolean;
    private Boolean propBoolean;

    /**
     * The view id is kept as a String, while the member id is a Long.
     */
    private String viewIdString;
    private String viewNumberString;
    private String viewNameString;

    private Boolean removeBoolean;

    public DimensionPojo getDimensionPojo() {
        return dimensionPojo;
    }

    public void setDimensionPojo(DimensionPojo dimensionPojo) {
        this.dimensionPojo = dimensionPojo;
    }

    public Long getMemberIdLong() {
        return memberIdLong;
    }

    public void setMemberIdLong(Long memberIdLong) {
        this.memberIdLong = memberIdLong;
    }

    public String getMemberNumberString() {
        return memberNumberString;
    }

    public void setMemberNumberString(String memberNumberString) {
        this.memberNumberString = memberNumberString;
    }

    public String getLongMemberNumberString() {
        return longMemberNumberString;
    }

    public void setLongMemberNumberString(String longMemberNumberString) {
        this.longMemberNumberString = longMemberNumberString;
    }

    public String getMemberNameString() {
        return memberNameString;
    }

    public void setMemberNameString(String memberNameString) {
        this.memberNameString = memberNameString;
    }

    public String getRangeString() {
        return rangeString;
    }

    public void setRangeString(String rangeString) {
        this.rangeString = rangeString;
    }

    public Boolean getVariableBoolean() {
        return variableBoolean;
    }

    public void setVariableBoolean(Boolean variableBoolean) {
        this.variableBoolean = variableBoolean;
    }

    public Boolean getPropBoolean() {
        return propBoolean;
    }

    public void setPropBoolean(Boolean propBoolean) {
        this.propBoolean = propBoolean;
    }

    /**
     * Returns null for a null member, so callers must check the result. A non-null member must
     * return a non-null getDimension(), which is read three times to fill the dimension's id,
     * number and name.
     */
    public static MemberPojo of(Member member) {
        if (member == null) {
            return null;
        }
        MemberPojo pojo = new MemberPojo();
        pojo.setMemberIdLong(member.getId());
        pojo.setMemberNumberString(member.getNumber());
        pojo.setMemberNameString(member.getName());
        // A new DimensionPojo is created on each call, so two pojos built here never share a
        // dimension object.
        pojo.setDimensionPojo(new DimensionPojo());
        pojo.getDimensionPojo().setDimensionIdLong(member.getDimension().getId());
        pojo.getDimensionPojo().setDimensionNumberString(member.getDimension().getNumber());
        pojo.getDimensionPojo().setDimensionNameString(member.getDimension().getName());

        return pojo;
    }

    public String getViewIdString() {
        return viewIdString;
    }

    public void setViewIdString(String viewIdString) {
        this.viewIdString = viewIdString;
    }

    public String getViewNumberString() {
        return viewNumberString;
    }

    public void setViewNumberString(String viewNumberString) {
        this.viewNumberString = viewNumberString;
    }

    public String getViewNameString() {
        return viewNameString;
    }

    public void setViewNameString(String viewNameString) {
        this.viewNameString = viewNameString;
    }

    public Boolean getRemoveBoolean() {
        return removeBoolean;
    }

    /**
     * Returns this so a removal flag can be set inline, for example on the result of of(Member)
     * after a null check.
     */
    public MemberPojo setRemoveBoolean(Boolean removeBoolean) {
        this.removeBoolean = removeBoolean;
        return this;
    }
}
