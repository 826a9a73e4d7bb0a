// Stand-in for the host platform: where a DynamicObject keeps its values.
package kd.bos.dataentity.entity;

public interface IDataStorage {
}
