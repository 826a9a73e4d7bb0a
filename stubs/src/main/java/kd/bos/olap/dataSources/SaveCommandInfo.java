// Stand-in for the host platform: a write of cell values to the connection's cube: rows of member
// numbers in the order of the command's dimensions, each with its value, that replace the values of
// the cells or, for an increment, are added to them.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveCommandInfo {

    private final String[] dimensions;
    private final boolean increment;
    private final List<Map<String, String>> rows = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SaveCommandInfo(String[] dimensions, boolean increment) {
        this.dimensions = dimensions;
        this.increment = increment;
    }

    public void addRow(String[] members, Object value) {
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < dimensions.length; i++) {
            row.put(dimensions[i], members[i]);
        }
        rows.add(row);
        values.add(value);
    }

    List<Map<String, String>> getRows() {
        return rows;
    }

    List<Object> getValues() {
        return values;
    }

    boolean isIncrement() {
        return increment;
    }
}
