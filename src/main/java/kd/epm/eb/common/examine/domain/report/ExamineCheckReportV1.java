package kd.epm.eb.common.examine.domain.report;

import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.common.examine.enums.ExamineCheckResultEnum;

/**
 * The report of one examine check on a data set of a model: its result and the cells it reported.
 */
public class ExamineCheckReportV1 {

    private Long modelId;
    private Long dataSetId;
    private String examineNumber;
    private ExamineCheckResultEnum examineCheckResultEnum = ExamineCheckResultEnum.NoExamine;
    private List<ExamineCheckReportDetail> examineCheckReportDetailList = new ArrayList<>(16);

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(Long dataSetId) {
        this.dataSetId = dataSetId;
    }

    public String getExamineNumber() {
        return examineNumber;
    }

    public void setExamineNumber(String examineNumber) {
        this.examineNumber = examineNumber;
    }

    public ExamineCheckResultEnum getExamineCheckResultEnum() {
        return examineCheckResultEnum;
    }

    public void setExamineCheckResultEnum(ExamineCheckResultEnum examineCheckResultEnum) {
        this.examineCheckResultEnum = examineCheckResultEnum;
    }

    public List<ExamineCheckReportDetail> getExamineCheckReportDetailList() {
        return examineCheckReportDetailList;
    }
}
