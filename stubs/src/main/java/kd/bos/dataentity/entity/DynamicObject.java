// Stand-in for the host platform: an entity object. Its values are kept in the order of its type's
// properties, one for each (the private fields dt and dataStorage, which DbUtils reads by reflection).
// A reference property holds the referenced DynamicObject, an entry holds a DynamicObjectCollection.
// A dotted path walks references (model.number), and x_id reads the id of reference x.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.EntityStore;

public class DynamicObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicObjectType dt;
    private final DataStorage dataStorage = new DataStorage();

    public DynamicObject(DynamicObjectType dt) {
        this.dt = dt;
        dataStorage.values = new Object[dt.addObject(this)];
    }

    public DynamicObjectType getDataEntityType() {
        return dt;
    }

    public boolean containsProperty(String name) {
        return dt.getProperties().containsKey(name);
    }

    public Object getPkValue() {
        return get("id");
    }

    public void set(String name, Object value) {
        int index = dt.getOrAddProperty(name);
        if (index >= dataStorage.values.length) {
            dataStorage.values = Arrays.copyOf(dataStorage.values, dt.getProperties().size());
        }
        dataStorage.values[index] = value;
    }

    public Object get(String name) {
        int index = dt.getProperties().indexOfKey(name);
        if (index >= 0) {
            return index < dataStorage.values.length ? dataStorage.values[index] : null;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return EntityStore.current((DynamicObject) head).get(rest);
            }
            return head instanceof Number && "id".equalsIgnoreCase(rest) ? head : null;
        }
        if (name.endsWith("_id")) {
            return idOf(get(name.substring(0, name.length() - 3)));
        }
        return null;
    }

    /** The id of a referenced object; an id stored in place of the object is its own id. */
    public static Object idOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = idOf(get(name));
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().trim().isEmpty() ? 0L : Long.parseLong(value.toString().trim());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        return value == null || value instanceof ILocaleString ? (ILocaleString) value : new LocaleString(value.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        return value instanceof DynamicObject ? EntityStore.current((DynamicObject) value) : null;
    }

    /** The entry rows; an entry that was never set starts empty. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        if (value == null) {
            value = new DynamicObjectCollection(EntityStore.type(dt.getName() + "." + name));
            set(name, value);
        }
        return (DynamicObjectCollection) value;
    }

    @Override
    public String toString() {
        return dt.getName() + "#" + getPkValue();
    }

    /** The values in property order. */
    static class DataStorage implements IDataStorage, Serializable {

        private static final long serialVersionUID = 1L;

        private Object[] values = new Object[0];
    }
}
