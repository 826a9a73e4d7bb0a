package kd.epm.eb.common.utils;

import java.util.HashSet;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Log signs switch extra logging on, per log group (eb_logparamsetting rows: groupnum, sign,
 * enable).
 */
public class LogSignHelper {

    /**
     * The signs switched on for the group; empty when there is none.
     */
    public static Set<String> getLogSignByGropNum(String groupNum) {
        // Only enabled rows count. The set drops duplicate signs and keeps no order.
        QFilter filter = new QFilter("groupnum", "=", groupNum).and("enable", "=", true);
        Set<String> signs = new HashSet<>(16);
        QueryServiceHelper.query("eb_logparamsetting", "sign", filter.toArray()).forEach(row -> signs.add(row.getString("sign")));
        return signs;
    }
}
