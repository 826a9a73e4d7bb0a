package kd.epm.eb.common.reportprocess.service.impl;

import kd.epm.eb.common.enums.BgTaskStateEnum;

/**
 * How new report processes are made: the status they start with (incomplete unless set).
 */
public class ReportProcessConfig {

    /**
     * Used when a caller passes no config.
     */
    private String status = BgTaskStateEnum.INCOMPLETE.getNumber();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
