// Stand-in for the host platform: the layout of a column of an entry grid, which may show its value as
// a hyperlink.
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {

    private boolean hyperlink;

    public boolean isHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }
}
