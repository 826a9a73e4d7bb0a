// Stand-in for the host platform: a named item that an OLAP metadata command carries.
package kd.bos.olap.dataSources;

public abstract class MetadataItem {

    private final String name;

    protected MetadataItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
