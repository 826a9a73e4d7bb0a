/*
 * Mutable serializable bean holding a dimension's id, number and name, each set through its own
 * setter and null until set; nothing checks that the three belong together.
 */
package kd.epm.eb.common.pojo;

import java.io.Serializable;

/**
 * The dimension of a MemberPojo.
 */
public class DimensionPojo implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable as long as the three fields keep their
     * names and types.
     */
    private static final long serialVersionUID = 1L;

    private Long dimensionIdLong;
    private String dimensionNumberString;
    private String dimensionNameString;

    public Long getDimensionIdLong() {
        return dimensionIdLong;
    }

    public void setDimensionIdLong(Long dimensionIdLong) {
        this.dimensionIdLong = dimensionIdLong;
    }

    public String getDimensionNumberString() {
        return dimensionNumberString;
    }

    public void setDimensionNumberString(String dimensionNumberString) {
        this.dimensionNumberString = dimensionNumberString;
    }

    public String getDimensionNameString() {
        return dimensionNameString;
    }

    public void setDimensionNameString(String dimensionNameString) {
        this.dimensionNameString = dimensionNameString;
    }
}
