package kd.epm.eb.common.central;

import java.util.List;

import kd.epm.eb.common.model.Member;

/**
 * 集中控制方案的一行：归口组织，控制维度的成员范围，及组织范围
 */
public class ContralCell {

    private Long targetEntity;
    private List<Member> members;
    /**
     * Null when the row has no org range.
     */
    private List<Member> orgMembers;

    public Long getTargetEntity() {
        return targetEntity;
    }

    public void setTargetEntity(Long targetEntity) {
        this.targetEntity = targetEntity;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public List<Member> getOrgMembers() {
        return orgMembers;
    }

    public void setOrgMembers(List<Member> orgMembers) {
        this.orgMembers = orgMembers;
    }
}
