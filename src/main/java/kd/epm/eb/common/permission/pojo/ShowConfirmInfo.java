package kd.epm.eb.common.permission.pojo;

/**
 * A question to put to the user before a permission save goes on, and the callback key of the
 * answer.
 */
public class ShowConfirmInfo {

    private String message;

    /**
     * The key by which the answer to this question is recognised in the callback.
     */
    private String callBackKey;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCallBackKey() {
        return callBackKey;
    }

    public void setCallBackKey(String callBackKey) {
        this.callBackKey = callBackKey;
    }
}
