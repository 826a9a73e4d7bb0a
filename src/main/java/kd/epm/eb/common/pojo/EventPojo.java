/*
 * Describes an event binding on a custom control. It holds the page id, the control key, the
 * method name that is listened for, the method name to call with its parameter string, a
 * preventDefault flag, a deprecated EvalPojo and a list of EventExtraPojo entries.
 * CommonComponentModelPojo carries one of these. Every setter returns this, so an event can be
 * described in one chained expression.
 */
package kd.epm.eb.common.pojo;

import java.util.List;

public class EventPojo {

    private String pageIdString;
    private String customControlKeyString;
    private String listenMethodNameString;
    private String methodNameString;
    private String paramString;
    /**
     * Boolean wrapper that stays null until set, so readers must handle null as well as true and
     * false.
     */
    private Boolean preventDefaultBoolean;
    @Deprecated
    private EvalPojo evalPojo;
    /**
     * Stored by reference through the setter, so later changes to the caller's list show through
     * here.
     */
    private List<EventExtraPojo> eventExtraPojoList;

    public String getPageIdString() {
        return pageIdString;
    }

    public EventPojo setPageIdString(String pageIdString) {
        this.pageIdString = pageIdString;
        return this;
    }

    public String getCustomControlKeyString() {
        return customControlKeyString;
    }

    public EventPojo setCustomControlKeyString(String customControlKeyString) {
        this.customControlKeyString = customControlKeyString;
        return this;
    }

    public String getListenMethodNameString() {
        return listenMethodNameString;
    }

    public EventPojo setListenMethodNameString(String listenMethodNameString) {
        this.listenMethodNameString = listenMethodNameString;
        return this;
    }

    public String getMethodNameString() {
        return methodNameString;
    }

    public EventPojo setMethodNameString(String methodNameString) {
        this.methodNameString = methodNameString;
        return this;
    }

    public String getParamString() {
        return paramString;
    }

    public EventPojo setParamString(String paramString) {
        this.paramString = paramString;
        return this;
    }

    public Boolean getPreventDefaultBoolean() {
        return preventDefaultBoolean;
    }

    public EventPojo setPreventDefaultBoolean(Boolean preventDefaultBoolean) {
        this.preventDefaultBoolean = preventDefaultBoolean;
        return this;
    }

    public EvalPojo getEvalPojo() {
        return evalPojo;
    }

    public EventPojo setEvalPojo(EvalPojo evalPojo) {
        this.evalPojo = evalPojo;
        return this;
    }

    public List<EventExtraPojo> getEventExtraPojoList() {
        return eventExtraPojoList;
    }

    public EventPojo setEventExtraPojoList(List<EventExtraPojo> eventExtraPojoList) {
        this.eventExtraPojoList = eventExtraPojoList;
        return this;
    }

}
