// Stand-in for the host platform: loading whole entity objects from the in-memory entity store. Each
// load gives copies, so changes reach the store only through SaveServiceHelper. The host's caches are
// not kept: the *FromCache loads read the store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityStore.type(entity));
    }

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        return load(entity, selectFields, filters, null);
    }

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters, String orderBy) {
        return load(entity, selectFields, filters, orderBy, 0, -1);
    }

    /**
     * selectFields is ignored, so every loaded object carries all of its properties, whereas the
     * platform loads only the listed properties.
     */
    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters, String orderBy, int start, int limit) {
        return EntityStore.load(entity, filters, orderBy, start, limit).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return loadSingle(entity, null, new QFilter("id", "=", pk).toArray());
    }

    public static DynamicObject loadSingle(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> objects = EntityStore.load(entity, filters, null, 0, 1);
        return objects.isEmpty() ? null : objects.get(0);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return loadSingle(pk, entity);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return loadSingle(entity, null, filters);
    }

    public static DynamicObject loadSingleFromCache(String entity, String selectFields, QFilter[] filters) {
        return loadSingle(entity, selectFields, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        return loadFromCache(entity, null, filters);
    }

    /**
     * As in load, selectFields is ignored, and each object comes back with all of its properties.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (DynamicObject object : EntityStore.load(entity, filters, null, 0, -1)) {
            objects.put(object.getPkValue(), object);
        }
        return objects;
    }
}
