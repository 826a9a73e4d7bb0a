// Stand-in for the product's parameter module (kd.epm.epbs): a model's parameters, kept in the
// entity store as epbs_paramsetting rows (model, number, value). The value is text; JSON parameters
// hold a JSON object.
package kd.epm.epbs.business.paramsetting;

import java.math.BigDecimal;
import java.util.Date;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ParamSettingServiceHelper {

    public static String getString(long modelId, String number) {
        DynamicObject row = QueryServiceHelper.queryOne("epbs_paramsetting", "value",
                new QFilter("model", "=", modelId).and("number", "=", number).toArray());
        return row == null ? null : row.getString("value");
    }

    public static boolean getBoolean(long modelId, String number) {
        String value = getString(modelId, number);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static Long getInt(long modelId, String number) {
        String value = getString(modelId, number);
        return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
    }

    public static BigDecimal getDecimal(long modelId, String number) {
        String value = getString(modelId, number);
        return value == null || value.trim().isEmpty() ? null : new BigDecimal(value.trim());
    }

    /** A date written yyyy-MM-dd, or as epoch milliseconds. */
    public static Date getDate(long modelId, String number) {
        String value = getString(modelId, number);
        return value == null || value.trim().isEmpty() ? null : JSON.parseObject("\"" + value.trim() + "\"", Date.class);
    }

    public static JSONObject getJSON(long modelId, String number) {
        String value = getString(modelId, number);
        return value == null || value.trim().isEmpty() ? null : JSON.parseObject(value);
    }

    public static Object getJsonChildKey(long modelId, String number, String childKey) {
        JSONObject json = getJSON(modelId, number);
        return json == null ? null : json.get(childKey);
    }

    public static boolean getBooleanWithChild(long modelId, String number, String childKey) {
        Object value = getJsonChildKey(modelId, number, childKey);
        return value instanceof Boolean ? (Boolean) value : "true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value));
    }
}
