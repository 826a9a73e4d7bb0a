// Stand-in for the host platform: saving entity objects to the in-memory entity store. An object with
// an id of 0 takes the next id of the sequence.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;

public class SaveServiceHelper {

    public static void save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            EntityStore.save(object);
        }
    }

    public static void update(DynamicObject... objects) {
        save(objects);
    }
}
