// Stand-in for the host platform: a dimension of a cube and the member numbers it gets, as a cube
// creation or a dimension change carries them.
package kd.bos.olap.dataSources;

import java.util.LinkedHashSet;
import java.util.Set;

public class DimensionItem extends MetadataItem {

    private final Set<String> members = new LinkedHashSet<>();

    public DimensionItem(String name) {
        super(name);
    }

    public void addMember(String number) {
        members.add(number);
    }

    Set<String> getMembers() {
        return members;
    }
}
