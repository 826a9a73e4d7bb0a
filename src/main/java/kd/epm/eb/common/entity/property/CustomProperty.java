package kd.epm.eb.common.entity.property;

import kd.epm.eb.common.cache.impl.BaseCache;

/**
 * A custom property that members of a dimension can carry (epm_memberproperty).
 */
public class CustomProperty extends BaseCache {

    private static final long serialVersionUID = 1L;

    private final String dimensionNumber;

    public CustomProperty(Long id, String number, String name, String dimensionNumber) {
        super(id, number, name);
        this.dimensionNumber = dimensionNumber;
    }

    public String getDimensionNumber() {
        return dimensionNumber;
    }
}
