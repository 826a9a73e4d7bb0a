// Stand-in for the host platform: a query of the connection's cube. It gives one row per combination
// of members of the selected dimensions that holds data, laid out as [value, member of each selected
// dimension]; numbers of the cells that fall together are summed. Filters keep the cells whose member
// of the dimension is among the listed ones.
package kd.bos.olap.dataSources;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectCommandInfo {

    private final List<String> dimensions;
    private final Map<String, String[]> filters = new LinkedHashMap<>();

    public SelectCommandInfo(String... dimensions) {
        this.dimensions = Arrays.asList(dimensions);
    }

    public void addFilter(String dimension, String... members) {
        filters.put(dimension, members);
    }

    List<String> getDimensions() {
        return dimensions;
    }

    Map<String, String[]> getFilters() {
        return filters;
    }
}
