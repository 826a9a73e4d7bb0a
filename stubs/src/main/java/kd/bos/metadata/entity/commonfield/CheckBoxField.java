// Stand-in for the host platform: the metadata of a check-box field.
package kd.bos.metadata.entity.commonfield;

public class CheckBoxField extends Field {
}
