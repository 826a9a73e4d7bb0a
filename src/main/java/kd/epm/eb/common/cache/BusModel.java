/*
 * Serializable holder for a business model's id, its dimension list and several string-keyed maps
 * of view ids, each set and read through plain accessors.
 */
package kd.epm.eb.common.cache;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class BusModel implements Serializable {
	public static final Log log = LogFactory.getLog(BusModel.class);
	private Long id;
	
	private List<String> dimensionList;
	
	private Map<String, Long> viewMap;
	
	private Map<String, Long> includeBaseViewMap;
	
	/**
	 * Maps each string key to a list of ids, unlike the single-id maps around it.
	 */
	private Map<String, List<Long>> viewGroupViewsMap;
	
	private Map<String, Long> viewGroupMap;
	
	/**
	 * Only the id is set here; the list and maps stay null until their setters are called.
	 */
	public BusModel(Long id) {
		this.id = id;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * Stores the list as given and logs its size only when it is non-null, so passing null clears
	 * it without logging.
	 */
	public void setDimensionList(List<String> dimensionList) {
		this.dimensionList = dimensionList;
        if (dimensionList != null) {
            log.info("budget-cache-log : busModel-dimension-size=" + dimensionList.size());
        }
    }
	
	public List<String> getDimensionList() {
		return dimensionList;
	}


	public void setViewMap(Map<String, Long> viewMap) {
		this.viewMap = viewMap;
	}

	public Map<String, Long> getViewMap() {
		return viewMap;
	}

	public void setIncludeBaseViewMap(Map<String, Long> includeBaseViewMap) {
		this.includeBaseViewMap = includeBaseViewMap;
	}

	public Map<String, Long> getIncludeBaseViewMap() {
		return includeBaseViewMap;
	}

	public Map<String, List<Long>> getViewGroupViewsMap() {
		return viewGroupViewsMap;
	}

	public void setViewGroupViewsMap(Map<String, List<Long>> viewGroupViewsMap) {
		this.viewGroupViewsMap = viewGroupViewsMap;
	}

	public Map<String, Long> getViewGroupMap() {
		return viewGroupMap;
	}

	public void setViewGroupMap(Map<String, Long> viewGroupMap) {
		this.viewGroupMap = viewGroupMap;
	}
	
}
