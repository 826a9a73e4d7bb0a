/*
 * Points at a member within a view. The member is named either by id or by number, depending on
 * which constructor is used.
 */
package kd.epm.eb.common.analysereport.pojo;

import java.io.Serializable;

public class MemberView implements Serializable {

    private Long memberId;
    private Long viewId;

    private String memberNumber;

    public MemberView() {
    }

    /**
     * This constructor leaves memberNumber null, and the next one leaves memberId null. Callers
     * read whichever field the producer filled.
     */
    public MemberView(Long memberId, Long viewId) {
        this.memberId = memberId;
        this.viewId = viewId;
    }

    public MemberView(String memberNumber, Long viewId) {
        this.memberNumber = memberNumber;
        this.viewId = viewId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }
}
