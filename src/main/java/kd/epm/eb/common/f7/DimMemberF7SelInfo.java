/*
 * Mutable carrier for what a dimension-member picker returns: the chosen member and view ids, plus
 * the row index and dimension number the caller fills in again on return, and the key of the
 * picker control.
 */
package kd.epm.eb.common.f7;

/**
 *
 * 维度成员选择器返回信息实体
 */
public class DimMemberF7SelInfo {
    /**
     * 成员id
     */
    private Long memberId;
    /**
     * 视图id
     */
    private Long viewId;
    /**
     * 行id => 弹框返回是行参数回填
     */
    private int rowIndex;
    /**
     * 维度编码 => 弹框返回时模型维度编码回填
     */
    private String dimNumber;
    /**
     * f7控件key
     */
    private String f7Key;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    /**
     * rowIndex is a primitive int that defaults to 0 until set, so an unset index reads the same
     * as the first row.
     */
    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getDimNumber() {
        return dimNumber;
    }

    public void setDimNumber(String dimNumber) {
        this.dimNumber = dimNumber;
    }

    public String getF7Key() {
        return f7Key;
    }

    public void setF7Key(String f7Key) {
        this.f7Key = f7Key;
    }
}
