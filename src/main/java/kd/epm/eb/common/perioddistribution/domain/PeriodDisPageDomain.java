/*
 * Holds the state of one period-distribution page as a serializable bean: model, template and data
 * set ids, a top period number, period details, cell rows, a dimension map and a metric map. Each
 * setter stores the object it is given, without copying or checking it, and each getter hands back
 * that same object.
 */
package kd.epm.eb.common.perioddistribution.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PeriodDisPageDomain implements Serializable {

	/**
	 * Keep this value unchanged so that instances serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -6196863843042290655L;

	private String type;

    private Long modelId;

    private Long templateId;

    private Long dataSetId;

    private String topPeriodNumber;

    private List<PeriodDisPeriodInfo> periodInfos;

    /**
     * Starts at -1 until setPeriodIndex is called; because it is an Integer, a caller can also set
     * it to null.
     */
    private Integer periodIndex = -1;

    /**
     * Starts at -1 like periodIndex, and can likewise be replaced by any Integer, including null.
     */
    private Integer metricIndex = -1;
    
    /**
     * Each element is one String array; the list and its arrays are shared with whoever set them,
     * so changes made through either side are seen by both.
     */
    private List<String[]> cells;
    
	private Map<String, Long> dimensionView;
    
	private Map<String, Integer> metricScale;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(Long dataSetId) {
        this.dataSetId = dataSetId;
    }

    public String getTopPeriodNumber() {
        return topPeriodNumber;
    }

    public void setTopPeriodNumber(String topPeriodNumber) {
        this.topPeriodNumber = topPeriodNumber;
    }


	public Integer getMetricIndex() {
		return metricIndex;
	}

	public void setMetricIndex(Integer metricIndex) {
		this.metricIndex = metricIndex;
	}

	public Integer getPeriodIndex() {
		return periodIndex;
	}

	public void setPeriodIndex(Integer periodIndex) {
		this.periodIndex = periodIndex;
	}

	public List<PeriodDisPeriodInfo> getPeriodInfos() {
		return periodInfos;
	}

	public void setPeriodInfos(List<PeriodDisPeriodInfo> periodInfos) {
		this.periodInfos = periodInfos;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that edits it changes this page's
	 * cells.
	 */
	public List<String[]> getCells() {
		return cells;
	}

	public void setCells(List<String[]> cells) {
		this.cells = cells;
	}

	public Map<String, Long> getDimensionView() {
		return dimensionView;
	}

	public void setDimensionView(Map<String, Long> dimensionView) {
		this.dimensionView = dimensionView;
	}

	public Map<String, Integer> getMetricScale() {
		return metricScale;
	}

	public void setMetricScale(Map<String, Integer> metricScale) {
		this.metricScale = metricScale;
	}
    
}
