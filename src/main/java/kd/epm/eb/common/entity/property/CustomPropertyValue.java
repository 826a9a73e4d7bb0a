package kd.epm.eb.common.entity.property;

import kd.epm.eb.common.cache.impl.BaseCache;

/**
 * A value of a custom property (epm_propertyvalue).
 */
public class CustomPropertyValue extends BaseCache {

    private static final long serialVersionUID = 1L;

    private final CustomProperty property;

    public CustomPropertyValue(Long id, String number, String name, CustomProperty property) {
        super(id, number, name);
        this.property = property;
    }

    public CustomProperty getProperty() {
        return property;
    }
}
