// Stand-in for the host platform: a named scope of cube cells, such as a lock rule.
package kd.bos.olap.dataSources;

public abstract class CubeDataScopeItem extends MetadataItem {

    protected CubeDataScopeItem(String name) {
        super(name);
    }
}
