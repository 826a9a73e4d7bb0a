package kd.epm.eb.common.enums;

/**
 * The states of a budget task's report: the number is what a report process stores as its status,
 * and what an approval bill gives as the state of a report in it.
 */
public enum BgTaskStateEnum {
    INCOMPLETE("1"),
    UNDERWAY("2"),
    COMPLETED("3");

    private final String number;

    BgTaskStateEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
