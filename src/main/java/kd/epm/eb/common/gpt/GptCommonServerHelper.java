/*
 * Reads fields out of a loosely typed GPT call result. Any input that is not a Map is treated as
 * an empty map. The "data" entry is used directly when it is already a map, and otherwise parsed
 * from its JSON text. The error, task id, end flag and LLM content accessors all go through
 * getGptResult or getDataMap, so missing keys give empty or default values instead of exceptions.
 */
package kd.epm.eb.common.gpt;

import java.util.HashMap;
import java.util.Map;

import kd.epm.eb.common.utils.JSONUtils;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.convert.Convert;

public class GptCommonServerHelper {
	public static final String GPT_CALLBACK = "gptCallBack";//gpt返回回调id

	/**
	 * 获取gpt对象Map
	 * @param gptResult
	 * @return
	 */
	public static Map getGptResult(Object gptResult) {
		// Non-map input, including null, yields a fresh empty HashMap, so callers can call get
		// without a null check.
		if (gptResult instanceof Map) {
			return (Map) gptResult;
		}
		return new HashMap();
	}

	/**
	 * 是否有错误消息
	 * @param gptResult
	 * @return
	 */
	public static boolean hasErrorMsg(Object gptResult) {
		Map gptMap = getGptResult(gptResult);
		// A missing errCode means no error, and a code whose text is "0" also means no error; any
		// other code text counts as an error.
		return gptMap.get("errCode") != null && !"0".equals(StringUtils.toNoEmptyString(gptMap.get("errCode")));
	}

	/**
	 * 获取错误消息
	 * @param gptResult
	 * @return
	 */
	public static String getErrorMsg(Object gptResult) {
		Map gptMap = getGptResult(gptResult);
		return StringUtils.toNoEmptyString(gptMap.get("errMsg"));
	}

	/**
	 * 获取data数据map
	 * @param gptResult
	 * @return
	 */
	public static Map getDataMap(Object gptResult) {
		Map<String, Object> dataMap = null;
		Map resultMap = getGptResult(gptResult);
		// A nested map is returned as is; any other value is turned into text and parsed as JSON
		// into a map.
		if (resultMap.get("data") instanceof Map) {
			dataMap = (Map) resultMap.get("data");
		} else {
			String data = StringUtils.toNoEmptyString(resultMap.get("data"));
			dataMap = JSONUtils.parse(data, Map.class);
		}
		// A null parse result becomes an empty map, so this method never returns null.
		if (dataMap == null) {
			dataMap = new HashMap<>();
		}
		return dataMap;
	}

	/**
	 * 获取数据处理任务id
	 * @param gptResult 结果串
	 * @return
	 */
	public static String getTaskId(Object gptResult) {
		Map dataMap = getDataMap(gptResult);
		// The snake_case key "task_id" is tried first and camelCase "taskId" is the fallback; if
		// neither is present the result is empty.
		String taskId = (dataMap == null ? null : StringUtils.toNoEmptyString(dataMap.get("task_id")));
		if (StringUtils.isEmpty(taskId)) {
			taskId = (dataMap == null ? null : StringUtils.toNoEmptyString(dataMap.get("taskId")));
		}
		if (StringUtils.isEmpty(taskId)) {
			taskId = (dataMap == null ? null : StringUtils.toNoEmptyString(dataMap.get("taskId")));
		}
		return taskId;
	}

	/**
	 * 是否回调结束
	 * @param gptResult 结果串
	 * @return
	 */
	public static boolean isEnd(Object gptResult) {
		Map dataMap = getDataMap(gptResult);
		if (dataMap == null) {
			return true;
		}
		// A missing or unconvertible isEnd value defaults to false, so the callback is treated as
		// not finished.
		return Convert.toBool(dataMap.get("isEnd"), false);
	}

	/**
	 * 获取本次llm响应内容，toString
	 * @param gptResult 结果串
	 * @return llm响应内容
	 */
	public static String getLlmValue(Object gptResult) {
		Map dataMap = getDataMap(gptResult);
		if (dataMap == null) {
			return "";
		}
		Object llm = dataMap.get("llmValue");
		return toString(llm);
	}

	/**
	 * 获取本次llm响应内容，toString
	 * @param llm 结果对象
	 * @return llm响应内容
	 */
	public static String toString(Object llm) {
		// Null becomes an empty string, a String is returned unchanged, and anything else goes
		// through String.valueOf.
		if (llm == null) {
			return "";
		}
		if (llm instanceof String) {
			return (String) llm;
		}
		return String.valueOf(llm);
	}


}
