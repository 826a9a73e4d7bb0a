package kd.epm.eb.common.reportprocess.entity.request;

/**
 * Sets the status (a BgTaskStateEnum number) of the report processes that the request selects, and
 * links them to an approval bill when one is given (0 unlinks them).
 */
public class UpdateRptProcessStatusRequest extends BaseRptProcessRequest {

    private String status;
    /**
     * Null keeps each process's current bill. Any other value, 0 included, is written as given.
     */
    private Long approveBillId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getApproveBillId() {
        return approveBillId;
    }

    public void setApproveBillId(Long approveBillId) {
        this.approveBillId = approveBillId;
    }
}
