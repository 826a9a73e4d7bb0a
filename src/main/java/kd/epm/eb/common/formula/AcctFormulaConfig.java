package kd.epm.eb.common.formula;

/**
 * Configuration of a formula reference; its type is the function name the reference is written
 * with.
 */
public class AcctFormulaConfig {

	/**
	 * Null until set. Holds the reference's function name exactly as the formula writes it.
	 */
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
