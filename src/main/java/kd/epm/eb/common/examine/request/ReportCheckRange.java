package kd.epm.eb.common.examine.request;

/**
 * The scope of a report check; its data set picks the dimensions checked.
 */
public class ReportCheckRange {

    /**
     * Boxed, so it stays null until a data set is set.
     */
    private Long datasetId;

    public Long getDatasetId() {
        return datasetId;
    }

    public void setDatasetId(Long datasetId) {
        this.datasetId = datasetId;
    }
}
