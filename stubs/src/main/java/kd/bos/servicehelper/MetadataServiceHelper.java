// Stand-in for the host platform: entity metadata. Types are schemaless (see DynamicObjectType).
package kd.bos.servicehelper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.EntityStore;

public class MetadataServiceHelper {

    public static DynamicObjectType getDataEntityType(String entity) {
        return EntityStore.type(entity);
    }
}
