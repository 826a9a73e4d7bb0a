package kd.epm.eb.common.cache.impl;

import java.util.Set;

import kd.epm.eb.common.enums.ApplicationTypeEnum;

/**
 * A budget model: its application (report type), its data source and its dimensions.
 */
public class Model extends BaseCache {

    private static final long serialVersionUID = 1L;

    private final String reportType;
    private final Long dataSourceId;
    /**
     * Stored as given.
     */
    private final Set<String> dimensionNumSet;

    public Model(Long id, String number, String name, String reportType, Long dataSourceId, Set<String> dimensionNumSet) {
        super(id, number, name);
        this.reportType = reportType;
        this.dataSourceId = dataSourceId;
        this.dimensionNumSet = dimensionNumSet;
    }

    public Long getDataSourceId() {
        return dataSourceId;
    }

    /**
     * The numbers of the model's dimensions.
     */
    public Set<String> getDimensionNumSet() {
        return dimensionNumSet;
    }

    /**
     * The cube that keeps the cells of a model of the EB applications: one cube a model, named by the
     * model's number.
     */
    public String getCubeNumber() {
        // The cube name follows the model's number, so changing that number changes the cube that
        // is looked up.
        return getNumber();
    }

    /**
     * Whether the model belongs to the EB applications, which keep one cube a model; the others keep
     * one cube a dataset.
     */
    public boolean isModelByEB() {
        // The constant is on the left, so a null reportType is never dereferenced here and gives
        // false.
        return ApplicationTypeEnum.EB.getIndex().equals(reportType) || ApplicationTypeEnum.BG.getIndex().equals(reportType);
    }
}
