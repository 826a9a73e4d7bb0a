// Stand-in for the host platform: a form's data as the host would hand it in, with its entries' rows
// kept by entry key; rows are read and written by field name.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DataModel implements IDataModel {

    private final Map<String, DynamicObjectCollection> entries = new HashMap<>();

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return entries.computeIfAbsent(entryKey, key -> new DynamicObjectCollection(new DynamicObjectType(key)));
    }
}
