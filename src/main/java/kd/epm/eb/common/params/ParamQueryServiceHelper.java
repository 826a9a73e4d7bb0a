/*
 * Reads model-scoped parameter values by handing the model id and the ParamEnum constant's name()
 * to ParamSettingServiceHelper, which does the lookup; this class only converts or casts what
 * comes back. The whole-value readers fetch a parameter's top-level value, while the getChild
 * readers fetch one key inside a JSON-valued parameter. All methods are static and the class keeps
 * no state, so calls need no particular order.
 */
package kd.epm.eb.common.params;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Date;

import kd.epm.eb.common.utils.IDUtils;
import kd.epm.epbs.business.paramsetting.ParamSettingServiceHelper;

public class ParamQueryServiceHelper {


    /**
     * Looks up by constant name only; the enum's declared type is not consulted.
     */
    public static boolean getBoolean(long modelId, ParamEnum paramEnum) {
        return ParamSettingServiceHelper.getBoolean(modelId,paramEnum.name());

    }

    public static int getInt(long modelId, ParamEnum paramEnum){
        Object object;
        // 根据不同类型返回不同数据
        if(paramEnum.getType() == kd.epm.eb.common.params.ParamDataType.String){
            object=ParamSettingServiceHelper.getString(modelId, paramEnum.name());
        }else {
            object=ParamSettingServiceHelper.getInt(modelId, paramEnum.name());
        }
        // Going through String.valueOf lets one parse serve both branches: a stored 30 becomes
        // "30" and then 30, while a null becomes "null" and makes parseInt throw
        // NumberFormatException, as does any text that is not an integer.
        return Integer.parseInt(String.valueOf(object));
    }

    public static Long getLong(long modelId, ParamEnum paramEnum){
        // Delegates to the service's integer lookup, not a long one, under the constant's name.
        return ParamSettingServiceHelper.getInt(modelId, paramEnum.name());
    }

    public static String getString(long modelId, ParamEnum paramEnum){
       return ParamSettingServiceHelper.getString(modelId, paramEnum.name());
    }


    public static BigDecimal getDecimal(long modelId, ParamEnum paramEnum){
        return ParamSettingServiceHelper.getDecimal(modelId, paramEnum.name());
    }

    public static Date getDate(long modelId, ParamEnum paramEnum){
        return ParamSettingServiceHelper.getDate(modelId, paramEnum.name());
    }

    /**
     * 以json格式获取参数的所有
     */
    public static JSONObject getJSON(long modelId, ParamEnum paramEnum){
        // The getChild methods below read single keys out of this same JSON value.
        return ParamSettingServiceHelper.getJSON(modelId, paramEnum.name());
    }

    /**获取json参数中的某个值**/
    public static boolean getChildBoolean(long modelId, ParamEnum paramEnum,String childKey) {
        // The child lookup and the boolean conversion both happen inside
        // ParamSettingServiceHelper; childKey names a key within the parameter's JSON value.
        return  ParamSettingServiceHelper.getBooleanWithChild(
                modelId, paramEnum.name(), childKey);
    }

    /**获取json参数中的某个值**/
    public static int getChildInt(long modelId, ParamEnum paramEnum,String childKey) {
        Object object=ParamSettingServiceHelper.getJsonChildKey(
                modelId, paramEnum.name(), childKey);
        // Same string round trip as getInt: a child value of 20 or "20" gives 20, and a null child
        // value throws NumberFormatException.
        return Integer.parseInt(String.valueOf(object));
    }

    /**获取json参数中的某个值**/
    public static Long getChildLong(long modelId, ParamEnum paramEnum,String childKey) {
        // Conversion of the raw child value to Long is left to IDUtils.toLong.
        return IDUtils.toLong(ParamSettingServiceHelper.getJsonChildKey(
                modelId, paramEnum.name(), childKey));
    }

    /**获取json参数中的某个值**/
    public static String getChildString(long modelId, ParamEnum paramEnum,String childKey) {
        // Direct cast: a null child passes through as null, but a non-String value such as a
        // number throws ClassCastException here.
        return (String) ParamSettingServiceHelper.getJsonChildKey(
                modelId, paramEnum.name(), childKey);
    }

    /**获取json参数中的某个值**/
    public static <T> T getChildValue(long modelId, ParamEnum paramEnum,String childKey) {
        // Unchecked cast whose target is inferred from the caller; a mismatch is not caught here
        // and shows up as a ClassCastException where the caller uses the result.
        return (T) ParamSettingServiceHelper.getJsonChildKey(
                modelId, paramEnum.name(), childKey);
    }
}
