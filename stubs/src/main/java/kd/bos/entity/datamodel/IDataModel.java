// Stand-in for the host platform: the data of an open form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {

    DynamicObjectCollection getEntryEntity(String entryKey);
}
