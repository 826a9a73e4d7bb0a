package kd.epm.eb.common.approveBill.Entity;

/**
 * The bill statuses of an approval bill (eb_approvebill.billstatus) that the library tells apart.
 */
public enum ApproveBillStatus {
    /**
     * "D" is the value stored in billstatus; no other status is listed here.
     */
    DISCARD("D");

    private final String number;

    ApproveBillStatus(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
