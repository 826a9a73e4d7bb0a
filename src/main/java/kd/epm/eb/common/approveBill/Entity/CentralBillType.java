package kd.epm.eb.common.approveBill.Entity;

/**
 * The kinds of approval bill (eb_approvebill.splitbilltype): Normal is a bill of one organization's
 * reports; any other kind is a central bill.
 */
public enum CentralBillType {
    /**
     * Only "0" is named; every other splitbilltype value counts as central.
     */
    Normal("0");

    private final String number;

    CentralBillType(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
