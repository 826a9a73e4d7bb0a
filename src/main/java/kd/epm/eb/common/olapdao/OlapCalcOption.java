/*
 * Options for an OLAP calculation; returnChangeData stays false until it is set.
 */
package kd.epm.eb.common.olapdao;

public class OlapCalcOption {

    private boolean returnChangeData = false;

    public boolean isReturnChangeData() {
        return returnChangeData;
    }

    public void setReturnChangeData(boolean returnChangeData) {
        this.returnChangeData = returnChangeData;
    }
}
