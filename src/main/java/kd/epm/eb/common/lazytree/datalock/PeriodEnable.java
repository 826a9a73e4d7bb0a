package kd.epm.eb.common.lazytree.datalock;

/**
 * Whether one period (by its lower-case number) is locked on an entity.
 */
public class PeriodEnable {

    /**
     * Lower-case, so compare it with period numbers that are lower-cased first.
     */
    private final String periodNumber;
    private final boolean enable;

    public PeriodEnable(String periodNumber, boolean enable) {
        this.periodNumber = periodNumber;
        this.enable = enable;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public boolean isEnable() {
        return enable;
    }
}
