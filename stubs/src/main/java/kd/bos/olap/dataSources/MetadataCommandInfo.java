// Stand-in for the host platform: a metadata command (create, alter or drop a cube, a dimension's
// members or a cube lock rule) with the items it carries.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.List;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.metadata.MetadataTypes;

public class MetadataCommandInfo {

    private MetadataTypes metadataType;
    private CommandTypes action;
    private String name;
    private String ownerUniqueName;
    private final List<MetadataItem> items = new ArrayList<>();

    public void setMetadataType(MetadataTypes metadataType) {
        this.metadataType = metadataType;
    }

    public void setAction(CommandTypes action) {
        this.action = action;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerUniqueName(String ownerUniqueName) {
        this.ownerUniqueName = ownerUniqueName;
    }

    public List<MetadataItem> getItems() {
        return items;
    }

    MetadataTypes getMetadataType() {
        return metadataType;
    }

    CommandTypes getAction() {
        return action;
    }

    String getName() {
        return name;
    }

    String getOwnerUniqueName() {
        return ownerUniqueName;
    }
}
