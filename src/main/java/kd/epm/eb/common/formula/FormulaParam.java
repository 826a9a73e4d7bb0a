/*
 * Turns an organization number, a period and a year into the period codes that formulas use. All
 * values are fixed in the constructor, and the class has no setters.
 */
package kd.epm.eb.common.formula;

/**
 * 编制参数
 */
public class FormulaParam {

	public FormulaParam(String orgNum, int periodInt, int yearInt, String type) {
		this.orgNum = orgNum;
		this.yearStr = "FY" + yearInt;
		// Pads single-digit periods to two digits, so 3 gives "M03" and 12 gives "M12". periodNum
		// then becomes "FY", the year, a dot and that code, such as "FY" + year + ".M03".
		this.periodStr = "M" + (periodInt < 10 ? "0" + periodInt : "" + periodInt);
		this.periodNum = this.yearStr + "." + this.periodStr;
		this.type = type;
	}

	private String orgNum;
	private String periodNum;
	private String type;
	private String periodStr;
	private String yearStr;

	public String getType() {
		return type;
	}

	public String getOrgNum() {
		return orgNum;
	}

	public String getPeriodNum() {
		return periodNum;
	}

	public String getPeriodStr() {
		return periodStr;
	}

	public String getYearStr() {
		return yearStr;
	}
}
