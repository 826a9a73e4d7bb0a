package kd.epm.eb.common.permission.membPerm;

/**
 * One dimension's coordinate of a cell to check: a member given by id or by number, in a view when
 * a view id is given, or a custom property value given by id.
 */
public class MemberItem {

    private final boolean isMember;

    /**
     * True only for items made by number.
     */
    private final boolean numberFirst;

    private final Long memberId;

    private final Long viewId;

    /**
     * Not final: setMemberNum may fill it later, also on items made by id.
     */
    private String memberNum;

    /**
     * A member by id, or a custom property value by id when not isMember.
     */
    public MemberItem(boolean isMember, Long memberId, Long viewId) {
        this.isMember = isMember;
        this.numberFirst = false;
        this.memberId = memberId;
        this.viewId = viewId;
    }

    /**
     * A member by number.
     */
    public MemberItem(String memberNum, Long viewId) {
        this.isMember = true;
        this.numberFirst = true;
        // Items made by number have no id.
        this.memberId = null;
        this.memberNum = memberNum;
        this.viewId = viewId;
    }

    public boolean isMember() {
        return isMember;
    }

    /**
     * Whether the member is looked up by its number rather than its id.
     */
    public boolean isNumberFirst() {
        return numberFirst;
    }

    public Long getMemberId() {
        return memberId;
    }

    public Long getViewId() {
        return viewId;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    @Override
    public String toString() {
        // The number is shown when set, otherwise the id. If both are null, this gives "null".
        return memberNum != null ? memberNum : String.valueOf(memberId);
    }
}
