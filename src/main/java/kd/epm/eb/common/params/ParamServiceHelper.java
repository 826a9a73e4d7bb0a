/*
 * Looks up parameter values by key, using a shared cache in front of the parameter table. A call
 * first reads a JSON copy of the whole table from the cache. On a miss it loads every row of
 * t_eb_param into a number-to-value map and caches that map's JSON for five minutes. One database
 * read then serves every key until the entry expires.
 */
package kd.epm.eb.common.params;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.cache.Cache;

public class ParamServiceHelper {

	public static final String PARAMS_CACHE = "eb_param_cache";
	private static final String EPM_PARAMS_CACHE = "epm_param_cache";

	public static final String BCS_SERVICE_APP_ID = "BCS_SERVICE_APPID";

	/**
	 * 查询参数配置
	 * @param paramKey 配置参数key
	 * @param defaultValue 默认值
	 * @return 配置值
	 */
	public static String queryParam(String paramKey, String defaultValue) {
		Map<String, String> epmParams = Maps.newHashMap();
		String paramJson = Cache.get().get(EPM_PARAMS_CACHE);

		if (StringUtils.isEmpty(paramJson)) {
			SqlBuilder sql = new SqlBuilder();
			sql.append("select fid,fnumber,fvalue from t_eb_param");
			try (DataSet ds = DB.queryDataSet("queryEpmParamSetting", BgBaseConstant.epm, sql)) {
				if (ds != null) {
					for (Row row :ds) {
						// If two rows share a fnumber, the row read later overwrites the earlier
						// one.
						epmParams.put(row.getString("fnumber"), row.getString("fvalue"));
					}
				}
			}
			paramJson = SerializationUtils.toJsonString(epmParams);

			// Other keys are served from this cached JSON, so edits to the table can take up to
			// five minutes to appear.
			Cache.get().set(EPM_PARAMS_CACHE, paramJson, 5, TimeUnit.MINUTES);

		} else {
			Map<String, String> _paramMap = (Map<String, String>) SerializationUtils.fromJsonString(paramJson,
				Map.class);
			if (_paramMap != null) {
				epmParams.putAll(_paramMap);
			}
		}
		String _value = epmParams.get(paramKey);
		// A key that is absent, or whose stored value is null or empty, falls back to
		// defaultValue. For example, a row whose fvalue is "" returns the default, not "".
		if (StringUtils.isEmpty(_value)) {
			_value = defaultValue;
		}
		return _value;
	}
}
