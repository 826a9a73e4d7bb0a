/*
 * Holds one custom property entry as three number and name pairs, all strings: the dimension, the
 * custom property and the chosen property value. Every setter returns this, so an entry can be
 * filled in one chained expression. No field is checked or derived from another; each stays null
 * until set, and a number and its matching name are set separately. Readers should therefore not
 * assume that a name is present because its number is.
 */
package kd.epm.eb.common.pojo;

/**
 * 自定义属性
 */
public class CustomPropertyPojo {

    /**
     * Number and name of the dimension that owns the property.
     */
    private String dimensionNumberString;
    private String dimensionNameString;
    /**
     * Number and name of the custom property within that dimension.
     */
    private String customPropertyNumberString;
    private String customPropertyNameString;
    /**
     * Number and name of the selected value of that property.
     */
    private String customPropertyValueNumberString;
    private String customPropertyValueNameString;

    public String getDimensionNumberString() {
        return dimensionNumberString;
    }

    public CustomPropertyPojo setDimensionNumberString(String dimensionNumberString) {
        this.dimensionNumberString = dimensionNumberString;
        return this;
    }

    public String getDimensionNameString() {
        return dimensionNameString;
    }

    public CustomPropertyPojo setDimensionNameString(String dimensionNameString) {
        this.dimensionNameString = dimensionNameString;
        return this;
    }

    public String getCustomPropertyNumberString() {
        return customPropertyNumberString;
    }

    public CustomPropertyPojo setCustomPropertyNumberString(String customPropertyNumberString) {
        this.customPropertyNumberString = customPropertyNumberString;
        return this;
    }

    public String getCustomPropertyNameString() {
        return customPropertyNameString;
    }

    public CustomPropertyPojo setCustomPropertyNameString(String customPropertyNameString) {
        this.customPropertyNameString = customPropertyNameString;
        return this;
    }

    public String getCustomPropertyValueNumberString() {
        return customPropertyValueNumberString;
    }

    public CustomPropertyPojo setCustomPropertyValueNumberString(String customPropertyValueNumberString) {
        this.customPropertyValueNumberString = customPropertyValueNumberString;
        return this;
    }

    public String getCustomPropertyValueNameString() {
        return customPropertyValueNameString;
    }

    public CustomPropertyPojo setCustomPropertyValueNameString(String customPropertyValueNameString) {
        this.customPropertyValueNameString = customPropertyValueNameString;
        return this;
    }

}
