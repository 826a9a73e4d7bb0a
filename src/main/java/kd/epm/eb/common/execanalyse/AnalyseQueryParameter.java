package kd.epm.eb.common.execanalyse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query settings of an execution analysis, kept as a flat map so that they can travel with a task;
 * the row dimension keys are listed in row order.
 */
public class AnalyseQueryParameter {

    private final List<Object> rowDimKeys;

    /**
     * Reads the values that toMapValues wrote; a map without row dimension keys gives an empty list.
     */
    public AnalyseQueryParameter(Map<String, Object> mapValues) {
        Object keys = mapValues.get("rowDimKeys");
        // The keys are copied, so later changes to the list in the passed map leave this one
        // alone. A value that is not a Collection fails the cast.
        rowDimKeys = keys == null ? new ArrayList<>(16) : new ArrayList<>((Collection<?>) keys);
    }

    /**
     * A new mutable map on every call, so callers can add their own keys to it.
     */
    public Map<String, Object> toMapValues() {
        Map<String, Object> mapValues = new HashMap<>(16);
        // A copy, so adding to the returned list leaves rowDimKeys unchanged.
        mapValues.put("rowDimKeys", new ArrayList<>(rowDimKeys));
        return mapValues;
    }

    public List<Object> getRowDimKeys() {
        return rowDimKeys;
    }
}
