// Stand-in for the host platform: the metadata of a number field.
package kd.bos.metadata.entity.commonfield;

public class DecimalField extends Field {
}
