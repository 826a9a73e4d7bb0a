// Stand-in for the host platform: a property of an entity type. The host maps each property to a
// column (its alias); here properties have no column, so the alias is empty.
package kd.bos.dataentity.metadata.clr;

import java.io.Serializable;

public class DataEntityProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public DataEntityProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return null;
    }
}
