package kd.epm.eb.common.pojo;

import java.util.Map;
import java.util.Set;

/**
 * The headers of a dynamically built entry grid: column key to caption, in column order, and the
 * keys of the columns shown as hyperlinks.
 */
public class DynamicEntryEntityPojo {

    /**
     * Columns are shown in the map's iteration order. A map that keeps insertion order is needed
     * to fix the column order.
     */
    private final Map<String, String> headerMap;
    /**
     * Should hold keys of headerMap. This is not checked.
     */
    private final Set<String> hyperLinkHeaderStringSet;

    public DynamicEntryEntityPojo(Map<String, String> headerMap, Set<String> hyperLinkHeaderStringSet) {
        this.headerMap = headerMap;
        this.hyperLinkHeaderStringSet = hyperLinkHeaderStringSet;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public Set<String> getHyperLinkHeaderStringSet() {
        return hyperLinkHeaderStringSet;
    }
}
