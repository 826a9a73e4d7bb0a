/*
 * Pairs an org view id with a map of string keys to string values and gives the pair value
 * equality, so two instances with the same id and the same entries compare equal. equals checks
 * the class, then the id, then passes the two maps to dimMemMapEquals. hashCode hashes the same
 * two fields. The class is Serializable, so its fields must stay serializable too.
 */
package kd.epm.eb.common.adjust;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class AdjustDimMem implements Serializable {

    private Long orgViewId;
    private Map<String, String> dimMemMap;

    public AdjustDimMem() {

    }

    public AdjustDimMem(Long orgViewId, Map<String, String> dimMemMap) {
        this.orgViewId = orgViewId;
        this.dimMemMap = dimMemMap;
    }

    public Long getOrgViewId() {

        return orgViewId;
    }

    public void setOrgViewId(Long orgViewId) {
        this.orgViewId = orgViewId;
    }

    public Map<String, String> getDimMemMap() {
        return dimMemMap;
    }

    public void setDimMemMap(Map<String, String> dimMemMap) {
        this.dimMemMap = dimMemMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AdjustDimMem that = (AdjustDimMem) o;
        // Both parts must match. The map check accepts null on either side, so an instance built
        // with the no-arg constructor still compares without throwing.
        return Objects.equals(orgViewId, that.orgViewId) && dimMemMapEquals(dimMemMap, that.dimMemMap);
    }

    @Override
    public int hashCode() {
        // Map.hashCode depends only on the entries, not on the map class, so a HashMap and a
        // TreeMap holding the same entries give the same hash here.
        return Objects.hash(orgViewId, dimMemMap);
    }

    private boolean dimMemMapEquals(Map<String, String> dimMemMap, Map<String, String> otherDimMemMap) {
        // Equal size plus every key of this map mapping to an equal value in the other means both
        // maps hold the same entries. A null map equals only another null map.
        if (dimMemMap == null || otherDimMemMap == null) {
            return dimMemMap == otherDimMemMap;
        }
        if (dimMemMap.size() != otherDimMemMap.size()) {
            return false;
        }

        boolean isEquals = true;
        for (Map.Entry<String, String> entry : dimMemMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            String otherValue = otherDimMemMap.get(key);
            if (!Objects.equals(otherValue, value)) {
                isEquals = false;
                // The first differing value settles the result, so the remaining entries are not
                // checked.
                break;
            }
        }

        return isEquals;
    }

}
