// Stand-in for the host platform: a scope that takes, for each dimension in order, the listed member
// numbers; a cell is in the scope when its member of every listed dimension is among them.
package kd.bos.olap.dataSources;

import java.util.LinkedHashMap;
import java.util.Map;

public class SliceScopeItemV2 extends CubeDataScopeItem {

    private final Map<String, String[]> filters = new LinkedHashMap<>();

    public SliceScopeItemV2(String name) {
        super(name);
    }

    public void addFilter(String dimension, String[] members) {
        filters.put(dimension, members);
    }

    Map<String, String[]> getFilters() {
        return filters;
    }
}
