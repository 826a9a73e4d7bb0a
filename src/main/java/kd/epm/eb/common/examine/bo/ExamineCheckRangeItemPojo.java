package kd.epm.eb.common.examine.bo;

/**
 * One dimension of a check range as shown: the dimension name and the member name.
 */
public class ExamineCheckRangeItemPojo {

    private String dimensionNameString;
    private String memberNameString;

    public String getDimensionNameString() {
        return dimensionNameString;
    }

    public void setDimensionNameString(String dimensionNameString) {
        this.dimensionNameString = dimensionNameString;
    }

    public String getMemberNameString() {
        return memberNameString;
    }

    public void setMemberNameString(String memberNameString) {
        this.memberNameString = memberNameString;
    }
}
