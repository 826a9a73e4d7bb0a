package kd.epm.eb.common.cache.impl.perm;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.permission.enums.DimMembPermType;

/**
 * One row of a multi-dimension permission record: a cell in each dimension of the group, and the
 * permissions that the row gives on the combinations of its cells.
 */
public class RowRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Read only through DimMembPermType.hasPerm.
     */
    private final byte permVal;

    /**
     * dimension number -> the row's cell there
     */
    private final Map<String, SinglePermInfo> cells = new LinkedHashMap<>(8);

    public RowRecord(byte permVal) {
        this.permVal = permVal;
    }

    public void putCell(String dimNum, SinglePermInfo cell) {
        // A second cell for the same dimension replaces the first.
        cells.put(dimNum, cell);
    }

    public boolean hasPerm(DimMembPermType permType) {
        return permType.hasPerm(permVal);
    }

    /**
     * Whether the row reaches the cell: in each of the row's dimensions that the cell names, the
     * row's cell covers the cell's item.
     */
    public boolean covers(Map<String, PermMemberItem> items, MemberPropCache propCache) {
        // Any of the row's dimensions that the cell does not name is not checked, so a row with no
        // cells covers every cell.
        for (Map.Entry<String, SinglePermInfo> cell : cells.entrySet()) {
            PermMemberItem item = items.get(cell.getKey());
            if (item != null && !cell.getValue().hasPerm(cell.getKey(), item, propCache)) {
                return false;
            }
        }
        return true;
    }
}
