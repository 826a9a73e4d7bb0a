package kd.epm.eb.common.analysereport.pojo.formula;

/**
 * The computed value of a dimension member group variable of an analysis report.
 */
public class DimGroupResult {
}
