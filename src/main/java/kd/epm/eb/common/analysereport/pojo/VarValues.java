/*
 * Holds the results of resolving report variables, keyed by id: member group results, formula
 * values, condition and parameter strings, function results and report section sheets, plus a list
 * of error messages. Most getters create an empty map on first use and return the stored map
 * itself, so resolvers write results into it directly.
 */
package kd.epm.eb.common.analysereport.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.analysereport.pojo.formula.DimGroupResult;
import kd.epm.eb.common.analysereport.pojo.functions.FunctionResult;

import org.apache.poi.ss.usermodel.Sheet;

public class VarValues {

    private Map<Long, DimGroupResult> memberGroupVals;
    /**
     * Unlike the other maps, this one is not created on demand. getFormulaVals returns null until
     * setFormulaVals is called.
     */
    private Map<Long, Object> formulaVals;
    private Map<Long, String> conditionVals;
    private Map<Long, FunctionResult> functionVals;
    private Map<Long, String> paramVals;
    /**
     * Created with the object, so addErrorInfo can append without a null check.
     */
    private List<String> errorInfo = new ArrayList<>(16);
    private Map<Long, Sheet> rptSectionsData;


    public Map<Long, DimGroupResult> getMemberGroupVals() {
        if (memberGroupVals == null) {
            memberGroupVals = new HashMap<>(16);
        }
        return memberGroupVals;
    }

    public void setMemberGroupVals(Map<Long, DimGroupResult> memberGroupVals) {
        this.memberGroupVals = memberGroupVals;
    }

    public Map<Long, Object> getFormulaVals() {
        return formulaVals;
    }

    public void setFormulaVals(Map<Long, Object> formulaVals) {
        this.formulaVals = formulaVals;
    }

    public Map<Long, String> getConditionVals() {
        if (conditionVals == null) {
            conditionVals = new HashMap<>(16);
        }
        return conditionVals;
    }

    public void setConditionVals(Map<Long, String> conditionVals) {
        this.conditionVals = conditionVals;
    }

    public Map<Long, FunctionResult> getFunctionVals() {
        if (functionVals == null) {
            functionVals = new HashMap<>(16);
        }
        return functionVals;
    }

    public void setFunctionVals(Map<Long, FunctionResult> functionVals) {
        this.functionVals = functionVals;
    }

    public Map<Long, String> getParamVals() {
        if (paramVals == null) {
            paramVals = new HashMap<>(16);
        }
        return paramVals;
    }

    public void setParamVals(Map<Long, String> paramVals) {
        this.paramVals = paramVals;
    }

    public void addErrorInfo(String errorInfo) {
        this.errorInfo.add(errorInfo);
    }

    /**
     * Returns the live list itself, so callers see messages added later.
     */
    public List<String> getErrorInfo() {
        return this.errorInfo;
    }

    /**
     * This map has no setter. Section sheets are added through the map this method returns.
     */
    public Map<Long, Sheet> getRptSectionsData() {
        if (rptSectionsData == null) {
            rptSectionsData = new HashMap<>(16);
        }
        return rptSectionsData;
    }
}
