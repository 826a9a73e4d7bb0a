package kd.epm.eb.common.examine.bo;

import java.util.List;

/**
 * The member combinations that did not pass one examine: each key holds one member number per
 * dimension, in the order of the dimension numbers.
 */
public class ExamineCheckMemGroup {

    private final String[] dimNumbers;
    private final String examineNumber;
    private List<String[]> memberKeys;

    public ExamineCheckMemGroup(String[] dimNumbers, String examineNumber) {
        this.dimNumbers = dimNumbers;
        this.examineNumber = examineNumber;
    }

    public String[] getDimNumbers() {
        return dimNumbers;
    }

    public String getExamineNumber() {
        return examineNumber;
    }

    public List<String[]> getMemberKeys() {
        return memberKeys;
    }

    public void setMemberKeys(List<String[]> memberKeys) {
        this.memberKeys = memberKeys;
    }
}
