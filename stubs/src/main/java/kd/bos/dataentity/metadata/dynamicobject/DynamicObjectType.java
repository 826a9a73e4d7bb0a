// Stand-in for the host platform: an entity type. Types here are schemaless: a property is added the
// first time an object of the type sets it, and values are kept in property order.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.metadata.clr.DataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The position of the property, added at the end when the type does not have it yet. */
    public synchronized int getOrAddProperty(String propertyName) {
        int index = properties.indexOfKey(propertyName);
        if (index < 0) {
            properties.add(new DataEntityProperty(propertyName));
            index = properties.size() - 1;
        }
        return index;
    }
}
