package kd.epm.eb.common.utils;

import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 编码校验
 */
public class NumberCheckUtils {

    /**
     * Checked with matches(), so the whole number must fit. A space or a non-ASCII letter anywhere
     * fails.
     */
    private static final Pattern NUMBER_RULE = Pattern.compile("[A-Za-z0-9_.\\-]+");

    /**
     * The error text when the number is empty or holds other characters than letters, digits, "_",
     * "-" and "."; empty when it is valid.
     */
    public static String checkNumberRule(String number) {
        if (StringUtils.isEmpty(number)) {
            return ResManager.loadKDString("请输入编码。", "NumberCheckUtils_0", "epm-eb-common");
        }
        if (!NUMBER_RULE.matcher(number).matches()) {
            return ResManager.loadKDString("编码只能由英文字母、数字、下划线、中划线和点组成。", "NumberCheckUtils_1", "epm-eb-common");
        }
        // Valid is "" rather than null, so callers test for emptiness.
        return "";
    }

    /**
     * Whether a row of the entity other than selfId matches the filters.
     */
    public static boolean checkNumberExist(String entity, QFilter[] filters, Long selfId) {
        for (DynamicObject row : QueryServiceHelper.query(entity, "id", filters)) {
            // The row being edited is skipped, so keeping its own number is no clash. A null
            // selfId counts every row.
            if (!IDUtils.equals(row.getLong("id"), selfId)) {
                return true;
            }
        }
        return false;
    }
}
