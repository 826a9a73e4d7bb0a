package kd.epm.eb.common.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class ObjectSerializer {

    /**
     * Builds an object from a row whose keys are property paths: "name" sets a property, and
     * "model.creator.id" sets id on the creator object of the model object, each made when first
     * needed.
     */
    public static DynamicObject decoded(Map<String, Object> row) {
        DynamicObject root = new DynamicObject(new DynamicObjectType(""));
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            // A key without dots sets the property on the root itself.
            String[] path = entry.getKey().split("\\.");
            DynamicObject object = root;
            for (int i = 0; i < path.length - 1; i++) {
                Object child = object.get(path[i]);
                // A value already set that is not an object is replaced. With "a"=1 and then
                // "a.b"=2, the 1 is lost, so map order matters.
                if (!(child instanceof DynamicObject)) {
                    child = new DynamicObject(new DynamicObjectType(path[i]));
                    object.set(path[i], child);
                }
                object = (DynamicObject) child;
            }
            object.set(path[path.length - 1], entry.getValue());
        }
        return root;
    }
}
