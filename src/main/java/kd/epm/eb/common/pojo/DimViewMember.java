/*
 * Adds a view id and view number to the id, name and number passed to BasedataPojo. The
 * three-argument constructor leaves both view fields null until they are set through the setters.
 */
package kd.epm.eb.common.pojo;

public class DimViewMember extends BasedataPojo {

    private Long viewId;

    private String viewNumber;

    public DimViewMember(Long id, String name, String number) {
        super(id, name, number);
    }

    public DimViewMember(Long id, String name, String number, Long viewId, String viewNumber) {
        super(id, name, number);
        this.viewId = viewId;
        this.viewNumber = viewNumber;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public String getViewNumber() {
        return viewNumber;
    }

    public void setViewNumber(String viewNumber) {
        this.viewNumber = viewNumber;
    }

}
