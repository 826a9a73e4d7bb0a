// Stand-in for the host platform: the metadata of a drop-down list field.
package kd.bos.metadata.entity.commonfield;

public class ComboField extends Field {
}
