/*
 * Holds a list of eval strings, a Base64-encoding flag and a deprecated console flag; setters
 * return this for chaining. The flags are Boolean wrappers, so null, meaning unset, is distinct
 * from false.
 */
package kd.epm.eb.common.pojo;

import java.util.List;

/**
 * eval数据转换对象
 */
public class EvalPojo {
    @Deprecated
    private Boolean consoleBoolean;
    private Boolean base64EncodeBoolean;
    /**
     * The list is stored by reference, not copied.
     */
    private List<String> evalStringList;

    @Deprecated
    public Boolean getConsoleBoolean() {
        return consoleBoolean;
    }

    @Deprecated
    public EvalPojo setConsoleBoolean(Boolean consoleBoolean) {
        this.consoleBoolean = consoleBoolean;
        return this;
    }

    public Boolean getBase64EncodeBoolean() {
        return base64EncodeBoolean;
    }

    public EvalPojo setBase64EncodeBoolean(Boolean base64EncodeBoolean) {
        this.base64EncodeBoolean = base64EncodeBoolean;
        return this;
    }

    public List<String> getEvalStringList() {
        return evalStringList;
    }

    public EvalPojo setEvalStringList(List<String> evalStringList) {
        this.evalStringList = evalStringList;
        return this;
    }

}
