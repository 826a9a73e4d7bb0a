// Stand-in for the host platform: an entity type. Types here are schemaless: a property is added the
// first time an object of the type sets it, and values are kept in property order. Every object of the
// type has a value for each property: one that it never set is null.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private transient Set<DynamicObject> objects;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The position of the property, added at the end when the type does not have it yet, as null to each object of the type. */
    public synchronized int getOrAddProperty(String propertyName) {
        int index = properties.indexOfKey(propertyName);
        if (index < 0) {
            properties.add(new DataEntityProperty(propertyName));
            index = properties.size() - 1;
            for (DynamicObject object : objects()) {
                object.set(propertyName, null);
            }
        }
        return index;
    }

    /** Takes the object among the objects of the type; gives the number of values that it needs. */
    public synchronized int addObject(DynamicObject object) {
        objects().add(object);
        return properties.size();
    }

    private Set<DynamicObject> objects() {
        if (objects == null) {
            objects = Collections.newSetFromMap(new WeakHashMap<>());
        }
        return objects;
    }
}
