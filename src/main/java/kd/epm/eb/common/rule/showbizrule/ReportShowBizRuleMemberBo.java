/*
 * Represents one element of a display formula, either the left-side target with its dimensions and
 * member mappings or a right-side operand, and gathers the raw values read for it. Raw values
 * accumulate in values through addValue or setValues; getValue then folds them into one result by
 * dataType and aggType and caches that result in value. For BigDecimal data it sums, averages,
 * takes the maximum or minimum, or takes the first value, and for any other data type it returns
 * the first raw value.
 */
package kd.epm.eb.common.rule.showbizrule;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.enums.AggType;
import kd.epm.eb.common.enums.RealDataType;
import kd.epm.eb.common.utils.convert.Convert;

/**
 * 展现公式中的单个子成员（公式中的单个元素）
 * <p>
 * 包含公式中左侧所有成员信息的BO(多个成员信息)
 * 包含公式中右侧子成员的BO
 */
public class ReportShowBizRuleMemberBo implements Serializable {

    private static final long serialVersionUID = 1571068451058750883L;

    /**
     * 是否是等分的左侧数据
     */
    private boolean left;
    private Long dataSetId;
    /**
     * 只有左侧有
     */
    private String[] dimensionNums;

    private String memberKey;

    /**
     * 只有左侧有
     * 维度编码对应的成员编码
     */
    private Map<String, String> dimNumberToMemberNumber;

    /**
     * 只有左侧有
     * 维度编号对应多个成员
     */
    private Map<String, Set<String>> dimToMemMap;

    /**
     * Defaults to true, so an element can be traced back unless a caller turns it off.
     */
    private boolean canTraceBack = true;


    private Object originValueObject;
    private String name;
    private String accountName;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    /**
     * 引用函数的键
     */
    private String refFunctionKey;

    public boolean isLeft() {
        return left;
    }

    public void setLeft(final boolean left) {
        this.left = left;
    }

    public Long getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(final Long dataSetId) {
        this.dataSetId = dataSetId;
    }

    public String getMemberKey() {
        return memberKey;
    }

    public void setMemberKey(final String memberKey) {
        this.memberKey = memberKey;
    }

    public Map<String, String> getDimNumberToMemberNumber() {
        return dimNumberToMemberNumber;
    }

    public void setDimNumberToMemberNumber(final Map<String, String> dimNumberToMemberNumber) {
        this.dimNumberToMemberNumber = dimNumberToMemberNumber;
    }

    public boolean isCanTraceBack() {
        return canTraceBack;
    }

    public void setCanTraceBack(final boolean canTraceBack) {
        this.canTraceBack = canTraceBack;
    }

    public Map<String, Set<String>> getDimToMemMap() {
        return dimToMemMap;
    }

    public void setDimToMemMap(final Map<String, Set<String>> dimToMemMap) {
        this.dimToMemMap = dimToMemMap;
    }

    /**
     * Either a value set directly or the aggregate cached by getValue.
     */
    private Object value;
    private AggType aggType;
    private RealDataType dataType;

    /**
     * Starts as an empty LinkedList, so getValue can call isEmpty without a null check unless
     * setValues passes null.
     */
    private List<Object> values = new LinkedList<>();


    /**
     * Returns null whenever values is empty, even if setValue stored something; otherwise a
     * non-null value is returned as is, so values added after the first computation are ignored
     * until setValue(null) clears it.
     */
    public Object getValue() {
        if (values.isEmpty()) {
            return null;
        }else if (value != null) {
            return this.value;
        }
        if (RealDataType.BigDecimal == dataType) {
            BigDecimal newValue = null;
            // A null aggType or SUM skips this block and sums the values in the else branch below.
            if (aggType != null && AggType.SUM != aggType) {
                if (AggType.AVG == aggType) {
                    for (Object listValue : values) {
                        if (newValue == null) {
                            newValue = Convert.toBigDecimal(listValue);
                            continue;
                        }
                        newValue = newValue.add(Convert.toBigDecimal(listValue));
                    }
                    // Skipped when the first converted value is null, so no division is attempted.
                    if (newValue != null) {
                        // Scale 10 is set before dividing, so the quotient keeps ten decimal
                        // places, rounded half up. For example, 1 and 2 sum to 3.0000000000, and
                        // 3 divided by 2 gives 1.5000000000.
                        newValue = newValue.setScale(10);
                        newValue = newValue.divide(BigDecimal.valueOf(values.size()), RoundingMode.HALF_UP);
                    }
                } else if (AggType.AVGINCLUDEEMPTY == aggType) {
                    for (Object listValue : values) {
                        if (newValue == null) {
                            newValue = Convert.toBigDecimal(listValue);
                            continue;
                        }
                        newValue = newValue.add(Convert.toBigDecimal(listValue));
                    }
                    if (newValue != null) {
                        // The divisor is the product of the member-set sizes over every dimension,
                        // not the number of values, so missing cells count as zero; with sets of 3
                        // and 4 members the count is 12, and a sum of 6 gives 0.5000000000. An
                        // empty map leaves the count at 1, and the map must be non-null here.
                        int count = 1;
                        for (Map.Entry<String, Set<String>> entry : getDimToMemMap().entrySet()) {
                            count *= entry.getValue().size();
                        }
                        newValue = newValue.setScale(10);
                        newValue = newValue.divide(BigDecimal.valueOf(count), RoundingMode.HALF_UP);
                    }
                } else if (AggType.MAX == aggType) {
                    for (Object listValue : values) {
                        if (newValue == null) {
                            newValue = Convert.toBigDecimal(listValue);
                            continue;
                        }
                        BigDecimal second = Convert.toBigDecimal(listValue);
                        // Strict comparison keeps the earlier value on ties; MIN below works the
                        // same way with less-than.
                        if (second.compareTo(newValue) > 0) {
                            newValue = second;
                        }
                    }
                } else if (AggType.MIN == aggType) {
                    for (Object listValue : values) {
                        if (newValue == null) {
                            newValue = Convert.toBigDecimal(listValue);
                            continue;
                        }
                        BigDecimal second = Convert.toBigDecimal(listValue);
                        if (second.compareTo(newValue) < 0) {
                            newValue = second;
                        }
                    }
                } else if (AggType.needAlgoCalc(aggType)) {
                    // Aggregation types handled by an algorithm elsewhere take the first raw value
                    // unchanged.
                    newValue = Convert.toBigDecimal(values.get(0));
                }
            } else {
                // Plain sum, for example values "5" and "7" give 12.
                for (Object listValue : values) {
                    if (newValue == null) {
                        newValue = Convert.toBigDecimal(listValue);
                        continue;
                    }
                    newValue = newValue.add(Convert.toBigDecimal(listValue));
                }
            }
            // Caches the result, so later calls return it directly through the early check.
            value = newValue;
        }else{
            // Covers a null dataType too; values is non-empty at this point because of the first
            // check.
            value = values.get(0);
            // 非数值类型直接取第一个值
        }
        return this.value;
    }

    public void setValue(final Object value) {
        this.value = value;
    }

    /**
     * Accepts only strings, while setValues can supply any objects.
     */
    public void addValue(String value) {
        this.values.add(value);
    }

    public List<Object> getValues() {
        return values;
    }

    /**
     * Replaces the list wholesale; it must not be null, because getValue calls isEmpty on it.
     */
    public void setValues(final List<Object> values) {
        this.values = values;
    }

    public Object getOriginValueObject() {
        return originValueObject;
    }

    public void setOriginValueObject(final Object originValueObject) {
        this.originValueObject = originValueObject;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String[] getDimensionNums() {
        return dimensionNums;
    }

    public void setDimensionNums(final String[] dimensionNums) {
        this.dimensionNums = dimensionNums;
    }

    public void setAggType(AggType aggType){
        this.aggType = aggType;
    }

    public AggType getAggType(){
        return aggType;
    }

    public void setDataType(RealDataType dataType){
        this.dataType = dataType;
    }

    public RealDataType getDataType(){
        return this.dataType;
    }

    public String getRefFunctionKey() {
        return refFunctionKey;
    }

    public void setRefFunctionKey(final String refFunctionKey) {
        this.refFunctionKey = refFunctionKey;
    }
}
