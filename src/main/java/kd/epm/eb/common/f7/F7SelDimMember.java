/*
 * Plain mutable record of one member picked in a selector: its ids, number, name and display
 * number, plus an untyped reference to the row it came from.
 */
package kd.epm.eb.common.f7;

public class F7SelDimMember {
    private Long memberId;
    private Long viewId;
    private String number;
    private String name;
    private String showNumber;
    /**
     * Typed as Object, so readers must cast it back to whatever type the caller stored.
     */
    private Object refRow;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowNumber() {
        return showNumber;
    }

    public void setShowNumber(String showNumber) {
        this.showNumber = showNumber;
    }

    /**
     * Returns the stored reference as is; this class never reads or copies it.
     */
    public Object getRefRow() {
        return this.refRow;
    }

    public void setRefRow(Object refRow) {
        this.refRow = refRow;
    }
}
