package kd.epm.eb.common.permission.pojo;

import java.util.List;

import kd.epm.eb.common.pojo.BasedataPojo;

/**
 * A group of dimensions whose members are given permissions in combinations, and the short
 * numbers of its dimensions joined by "!!", under which its records are kept.
 */
public class PermDimGroup {

    private final List<BasedataPojo> dimGroup;

    private final String dimShortNumStr;

    /**
     * dimShortNumStr must match the stored record key exactly, including the order of the
     * dimensions.
     */
    public PermDimGroup(List<BasedataPojo> dimGroup, String dimShortNumStr) {
        this.dimGroup = dimGroup;
        this.dimShortNumStr = dimShortNumStr;
    }

    public List<BasedataPojo> getDimGroup() {
        return dimGroup;
    }

    public String getDimShortNumStr() {
        return dimShortNumStr;
    }
}
