/*
 * Represents one compared cell: its current and target values as strings, its row and column
 * position, unit, metric, precision, metric data type and dynamic-row flag. The short JSON
 * property names shorten the serialized form. build fills an instance from a DynamicObject loaded
 * with the columns listed in queryFields. Fields it does not touch keep their defaults.
 */
package kd.epm.eb.common.versionconstrast;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.eb.common.enums.DataUnitEnum;
import kd.epm.eb.common.enums.dimensionEnums.MetricDataTypeEnum;
import kd.epm.eb.common.utils.StringUtils;

public class VersionConstrastSimpleData implements IVersionConstrastData, Serializable {
    private static final long serialVersionUID = -2296859122941700371L;
    @JsonProperty("id")
    private Long id = null;
    @Override
    public Long getId() {
        return id;
    }
    @Override
    public void setId(Long id) {
        this.id = id;
    }
    @JsonProperty("cv")
    private String curValue = null;
    public String getCurValue() {
        return curValue;
    }
    public void setCurValue(String curValue) {
        this.curValue = curValue;
    }
    @JsonProperty("tv")
    private String targetValue = null;
    public String getTargetValue() {
        return targetValue;
    }
    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
    /**
     * -1 marks a position that has not been assigned yet. The setter takes an int and the getter
     * returns an Integer, so the value is autoboxed.
     */
    @JsonProperty("r")
    private Integer rowSeq = -1;
    @Override
    public Integer getRowSeq() {
        return rowSeq;
    }
    @Override
    public void setRowSeq(int rowSeq) {
        this.rowSeq = rowSeq;
    }
    @JsonProperty("c")
    private Integer colSeq = -1;
    @Override
    public Integer getColSeq() {
        return colSeq;
    }
    @Override
    public void setColSeq(int colSeq) {
        this.colSeq = colSeq;
    }
    /**
     * YUAN stays in place whenever build sees an empty or missing unit column.
     */
    @JsonProperty("u")
    private DataUnitEnum unit = DataUnitEnum.YUAN;
    public DataUnitEnum getUnit() {
        return unit;
    }
    public void setUnit(DataUnitEnum unit) {
        this.unit = unit;
    }
    @JsonProperty("mid")
    private Long metricId = null;
    public Long getMetricId() {
        return metricId;
    }
    public void setMetricId(Long metricId) {
        this.metricId = metricId;
    }
    /**
     * Defaults to 2, but build always overwrites it with the row's precision column, even when
     * that column is zero.
     */
    @JsonProperty("pc")
    private int precision = 2;
    public int getPrecision() {
        return precision;
    }
    public void setPrecision(int precision) {
        this.precision = precision;
    }
    /**
     * build never sets this, so built instances keep CURRENCY unless a caller changes it.
     */
    @JsonProperty("mdt")
    private MetricDataTypeEnum metricDataType = MetricDataTypeEnum.CURRENCY;
    public MetricDataTypeEnum getMetricDataType() {
        return metricDataType;
    }
    public void setMetricDataType(MetricDataTypeEnum metricDataType) {
        this.metricDataType = metricDataType;
    }
    @JsonProperty("dr")
    private boolean isDynamicrow = false;
    
    public void setDynamicrow(boolean isDynamicrow) {
        this.isDynamicrow = isDynamicrow;
    }
    public boolean isDynamicrow() {
        return isDynamicrow;
    }
    
    /**
     * Any query feeding build must include at least colseq, curvalue, metric.id, rowseq,
     * targetvalue, dynamicrow, unit and precision, because build reads each of these by name. The
     * field is public, static and not final, so any caller can replace the list.
     */
    public static String queryFields = "id,colseq,curvalue,curnote,diffvalue,diffrate,member,fullmember,metric.id,rowseq,targetnote,targetvalue,dynamicrow,detail,unit,precision";
    /**
     * A null row leaves every default untouched, and id is never set here. The unit column is
     * parsed as an integer index: for example, "1" maps through getEnumByIndex(1), while
     * non-numeric text throws NumberFormatException.
     */
    public void build(DynamicObject obj) {
        if (obj != null) {
            setColSeq(obj.getInt("colseq"));
            setCurValue(obj.getString("curvalue"));
            setMetricId(obj.getLong("metric.id"));
            setRowSeq(obj.getInt("rowseq"));
            setTargetValue(obj.getString("targetvalue"));
            setDynamicrow(obj.getBoolean("dynamicrow"));
            if (StringUtils.isNotEmpty(obj.getString("unit"))) {
                setUnit(DataUnitEnum.getEnumByIndex(Integer.parseInt(obj.getString("unit"))));
            }
            setPrecision(obj.getInt("precision"));
        }
    }
    /**
     * Returns a fresh instance with default values, not a copy of this one.
     */
    public VersionConstrastSimpleData newInstance() {
        return new VersionConstrastSimpleData();
    }
}
