// Stand-in for the host platform: deleting entity objects from the in-memory entity store.
package kd.bos.servicehelper.operation;

import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    public static int delete(String entity, QFilter[] filters) {
        return EntityStore.delete(entity, filters);
    }
}
