package kd.epm.eb.common.bgmddatalock;

/**
 * What the user picked on the data lock page: the ids of the budget period (a year), version, data
 * type and audit trail members whose entity locks the page shows.
 */
public class DataLockPageUserSelect {

    /**
     * period holds a year member's id. The constructor checks nothing, so any of the four ids may
     * be null.
     */
    private final Long period;
    private final Long version;
    private final Long dataType;
    private final Long auditTrail;

    public DataLockPageUserSelect(Long period, Long version, Long dataType, Long auditTrail) {
        this.period = period;
        this.version = version;
        this.dataType = dataType;
        this.auditTrail = auditTrail;
    }

    public Long getPeriod() {
        return period;
    }

    public Long getVersion() {
        return version;
    }

    public Long getDataType() {
        return dataType;
    }

    public Long getAuditTrail() {
        return auditTrail;
    }
}
