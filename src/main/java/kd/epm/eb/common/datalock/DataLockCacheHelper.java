package kd.epm.eb.common.datalock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.utils.QFBuilder;

/**
 * The data locks of a model (eb_datalock): each row locks one period of one entity under a year,
 * currency and version, the five given as members.
 */
public class DataLockCacheHelper {

    private static final String DATA_LOCK = "eb_datalock";

    /**
     * The locked periods of a model, by "year_currency_version" and entity, all as member numbers;
     * null when the model has none.
     */
    public static Map<String, Map<String, Set<String>>> getDataLock(Long modelId) {
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add("model", "=", modelId);
        Map<String, Map<String, Set<String>>> dataLock = new HashMap<>(16);
        for (DynamicObject row : QueryServiceHelper.query(DATA_LOCK, "year.number,currency.number,version.number,entity.number,period.number", qfBuilder.toArray())) {
            String key = row.getString("year.number") + "_" + row.getString("currency.number") + "_" + row.getString("version.number");
            dataLock.computeIfAbsent(key, k -> new HashMap<>(16))
                    .computeIfAbsent(row.getString("entity.number"), k -> new HashSet<>(16))
                    .add(row.getString("period.number"));
        }
        return dataLock.isEmpty() ? null : dataLock;
    }
}
