// Stand-in for the host platform: SQL text gathered with its parameters.
package kd.bos.db;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SqlBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String text, Object... values) {
        sql.append(text);
        Collections.addAll(params, values);
        return this;
    }

    /** Appends "field in (?, ...)" with one parameter a value; no values give "field in (null)". */
    public SqlBuilder appendIn(String field, Object values) {
        List<Object> list = new ArrayList<>();
        if (values instanceof Collection) {
            list.addAll((Collection<?>) values);
        } else if (values != null && values.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(values); i++) {
                list.add(Array.get(values, i));
            }
        } else {
            list.add(values);
        }
        sql.append(' ').append(field).append(" in (");
        if (list.isEmpty()) {
            sql.append("null");
        }
        for (int i = 0; i < list.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(") ");
        params.addAll(list);
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public Object[] getParams() {
        return params.toArray();
    }
}
