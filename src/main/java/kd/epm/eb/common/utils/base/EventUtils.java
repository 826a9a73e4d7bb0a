/*
 * Builds the text that the front end uses to call a method: the EventPojo is turned into JSON
 * through JsonUtils and then Base64 encoded through StrUtils. The constants name browser events
 * and front-end method names.
 */
package kd.epm.eb.common.utils.base;

import kd.epm.eb.common.pojo.EventPojo;

public class EventUtils {

    public static final String onmouseover = "onmouseover";
    public static final String onmouseout = "onmouseout";
    public static final String oncontextmenu = "oncontextmenu";
    public static final String onclick = "onclick";
    public static final String eval = "eval";
    public static final String windowFrontMethodProxy = "windowFrontMethodProxy";
    public static final String windowFrontMethodProxyV2 = "windowFrontMethodProxyV2";

    /**
     * 得到前端调用函数串
     *
     * @param eventPojo
     * @return
     */
    public static String getEventFunctionString(EventPojo eventPojo) {
        // Gives methodName(&quot;encoded&quot;), with the quotes written as HTML entities, e.g.
        // "foo" and payload X give foo(&quot;X&quot;).
        return eventPojo.getMethodNameString() + "(&quot;" + StrUtils.getBase64EncodeString(JsonUtils.getWithoutNullJsonString(eventPojo)) + "&quot;)";
    }

    /**
     * 得到前端调用参数的Base64串
     *
     * @param eventPojo
     * @return
     */
    public static String getEventEvalString(EventPojo eventPojo) {
        // Only the encoded payload, without the method name or the surrounding call text.
        return StrUtils.getBase64EncodeString(JsonUtils.getWithoutNullJsonString(eventPojo));
    }

}
