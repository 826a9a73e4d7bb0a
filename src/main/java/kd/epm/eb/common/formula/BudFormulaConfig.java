/*
 * Configuration for a "VBud" formula reference: a model, a dataset (rendered as Cube) and an
 * ordered map from dimension number to the chosen member and view. toString serializes these into
 * formula text; a null model or dataset prints an empty number.
 */
package kd.epm.eb.common.formula;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.epm.eb.common.pojo.BasedataPojo;
import kd.epm.eb.common.pojo.DimViewMember;
import kd.epm.eb.common.utils.StringUtils;

public class BudFormulaConfig extends AcctFormulaConfig {
	
	/**
	 * The type prefix is set through the inherited setType, and toString later reads it back
	 * through getType.
	 */
	public BudFormulaConfig() {
		super();
		setType("VBud");
	}

	/**
	 * Returns "" instead of failing when no model is set, so toString can always build its text.
	 */
	public String getModelNum() {
		return model == null ? "" : model.getNumber();
	}

	public BasedataPojo getModel() {
		return model;
	}

	public BasedataPojo getDataset() {
		return dataset;
	}

	public void setModel(BasedataPojo model) {
		this.model = model;
	}

	public String getDatasetNum() {
		return dataset == null ? "" : dataset.getNumber();
	}

	public void setDataset(BasedataPojo dataset) {
		this.dataset = dataset;
	}

	public Map<String, DimViewMember> getDimMembers() {
		return dimMembers;
	}

	public void setDimMembers(Map<String, DimViewMember> dimMembers) {
		this.dimMembers = dimMembers;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getType()).append('(');
		sb.append("\"Model.").append(getModelNum()).append("\",");
		sb.append("\"Cube.").append(getDatasetNum()).append("\",");
		dimMembers.forEach((dimNum, member) -> {
			String memberNumber = member != null && member.getNumber() != null ? member.getNumber() : "";
			String viewNumber = member == null ? "" : member.getViewNumber();
			if(StringUtils.isNotEmpty(viewNumber)){
				sb.append("\"").append(dimNum).append('-').append(viewNumber).append('.').append(memberNumber).append("\",");
			}else{
				sb.append("\"").append(dimNum).append('.').append(memberNumber).append("\",");
			}

		});

		// Every entry appends a trailing comma, and the Cube part always ends with one, so the
		// last character is a comma here and becomes the closing bracket. With model M1, cube C1
		// and one member D1 with view V1 and number X, the result is
		// VBud("Model.M1","Cube.C1","D1-V1.X").
		sb.setCharAt(sb.length() - 1, ')');
		return sb.toString();
	}
	
	private BasedataPojo model;

	private BasedataPojo dataset;

	/**
	 * LinkedHashMap keeps insertion order, so dimensions print in the order they were put. A map
	 * passed to setDimMembers replaces this one, and its own ordering then applies.
	 */
	private Map<String, DimViewMember> dimMembers = new LinkedHashMap<>(16);
}
