/*
 * Describes one extra call attached to an event: an id, a method name, a parameter string and a
 * callback key name, all strings. EventPojo holds a list of these, and every setter returns this
 * for chaining.
 */
package kd.epm.eb.common.pojo;

public class EventExtraPojo {

    /**
     * Plain strings with no validation; each stays null until set.
     */
    private String idString;
    private String methodNameString;
    private String paramString;
    private String callBackKeyNameString;

    public String getIdString() {
        return idString;
    }

    public EventExtraPojo setIdString(String idString) {
        this.idString = idString;
        return this;
    }

    public String getMethodNameString() {
        return methodNameString;
    }

    public EventExtraPojo setMethodNameString(String methodNameString) {
        this.methodNameString = methodNameString;
        return this;
    }

    public String getParamString() {
        return paramString;
    }

    public EventExtraPojo setParamString(String paramString) {
        this.paramString = paramString;
        return this;
    }

    public String getCallBackKeyNameString() {
        return callBackKeyNameString;
    }

    public EventExtraPojo setCallBackKeyNameString(String callBackKeyNameString) {
        this.callBackKeyNameString = callBackKeyNameString;
        return this;
    }

}
