package kd.epm.eb.common.examine.bo;

import java.util.List;

/**
 * A check range as shown, one item per dimension.
 */
public class ExamineCheckRangePojo {

    private List<ExamineCheckRangeItemPojo> examineCheckRangeItemPojoList;

    public List<ExamineCheckRangeItemPojo> getExamineCheckRangeItemPojoList() {
        return examineCheckRangeItemPojoList;
    }

    public void setExamineCheckRangeItemPojoList(List<ExamineCheckRangeItemPojo> examineCheckRangeItemPojoList) {
        this.examineCheckRangeItemPojoList = examineCheckRangeItemPojoList;
    }
}
