/*
 * Turns an exception into its stack trace text and platform rows into maps of field to value, and
 * writes titled info lines to a given log. Both row conversions keep the field order by using
 * LinkedHashMap.
 */
package kd.epm.eb.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;

public class CommonServiceHelper {

    public static String getStackTraceStr(Exception exception) {
        // The whole trace, causes included, as printStackTrace writes it, gathered into a string.
        StringWriter text = new StringWriter();
        exception.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /**
     * The named fields of an object, in the order given.
     */
    public static Map<String, Object> transDataMap(String[] fields, DynamicObject object) {
        Map<String, Object> data = new LinkedHashMap<>(fields.length);
        for (String field : fields) {
            // Each key is the field name exactly as given, so a path such as a.b stays one key.
            data.put(field, object.get(field));
        }
        return data;
    }

    /**
     * Each row of the data set as a map of its fields, named as the data set names them.
     */
    public static Collection<Map<String, Object>> transDataSet(DataSet dataSet) {
        // The field names are read once from the row meta and reused for every row.
        String[] fields = dataSet.getRowMeta().getFieldNames();
        List<Map<String, Object>> rows = new ArrayList<>();
        // The data set is not closed here, so closing it stays with the caller.
        for (Row row : dataSet) {
            Map<String, Object> data = new LinkedHashMap<>(fields.length);
            for (String field : fields) {
                data.put(field, row.get(field));
            }
            rows.add(data);
        }
        return rows;
    }

    public static void handleLog(Log log, String title, String text) {
        // The line reads as the title, " : ", then the text, at info level.
        log.info(title + " : " + text);
    }
}
