/*
 * Collects QFilter objects in order and hands them out as an array for query calls.
 */
package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Gathers filters that must all hold.
 */
public class QFBuilder {

    private final List<QFilter> filters = new ArrayList<>();

    public void add(QFilter filter) {
        filters.add(filter);
    }

    /**
     * Builds a filter from the property, the comparison and the value, then appends it.
     */
    public void add(String property, String cp, Object value) {
        add(new QFilter(property, cp, value));
    }

    /**
     * Works the same as the three-argument add, giving one more array entry.
     */
    public void and(String property, String cp, Object value) {
        add(property, cp, value);
    }

    public void clear() {
        filters.clear();
    }

    public QFilter[] toArray() {
        // A new array on each call, in the order the filters were added, and empty when none were.
        return filters.toArray(new QFilter[0]);
    }

    public QFilter[] toArrays() {
        return toArray();
    }
}
