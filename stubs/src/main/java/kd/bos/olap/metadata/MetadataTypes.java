// Stand-in for the host platform: the kinds of OLAP metadata that a metadata command works on.
package kd.bos.olap.metadata;

public enum MetadataTypes {
    Cube, Dimension, CubeLockRule
}
