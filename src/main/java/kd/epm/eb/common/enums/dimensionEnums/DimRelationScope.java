package kd.epm.eb.common.enums.dimensionEnums;

/**
 * Affect range of a dimension relation (its affectrange field): BIZMODEL limits the relation to the
 * business models it lists.
 */
public enum DimRelationScope {
    BIZMODEL("2");

    private final String index;

    DimRelationScope(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
