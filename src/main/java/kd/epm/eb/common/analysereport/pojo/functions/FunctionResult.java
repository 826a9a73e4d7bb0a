package kd.epm.eb.common.analysereport.pojo.functions;

/**
 * The computed value of a function variable of an analysis report.
 */
public class FunctionResult {
}
