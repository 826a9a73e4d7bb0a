// Stand-in for the host platform: the properties of an entity type, in order.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

public class DataEntityPropertyCollection extends ArrayList<DataEntityProperty> {

    private static final long serialVersionUID = 1L;

    public boolean containsKey(String name) {
        return indexOfKey(name) >= 0;
    }

    /** The position of the property with the name, or -1. */
    public int indexOfKey(String name) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
