/*
 * Describes one dimension's filter for a version copy: the dimension number and id, a view id and
 * a list of member conditions. Identity comes from the dimension alone, so hash-based collections
 * treat two conditions on the same dimension as one entry. The conditions list starts empty, but
 * its setter accepts any list, including null.
 */
package kd.epm.eb.common.versioncopy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.epm.eb.common.dao.formula.MemberCondition;

public class VersionCopyConditionDto implements Serializable {
    private static final long serialVersionUID = 667840163152574775L;
    
    private String dimNumber;
    private Long dimId;
    private Long viewId;
    private List<MemberCondition> conditions = new ArrayList<>(16);
    
    public String getDimNumber() {
        return dimNumber;
    }
    public void setDimNumber(String dimNumber) {
        this.dimNumber = dimNumber;
    }
    public Long getDimId() {
        return dimId;
    }
    public void setDimId(Long dimId) {
        this.dimId = dimId;
    }
    public Long getViewId() {
        return viewId;
    }
    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }
    public List<MemberCondition> getConditions() {
        return conditions;
    }
    public void setConditions(List<MemberCondition> conditions) {
        this.conditions = conditions;
    }
    /**
     * Compares only dimNumber and dimId. Two instances for the same dimension but with different
     * viewId or conditions are equal, so in a HashSet the second one added is dropped.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        VersionCopyConditionDto that = (VersionCopyConditionDto)o;
        return Objects.equals(dimNumber, that.dimNumber) && Objects.equals(dimId, that.dimId);
    }
    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which keeps equal objects on equal hashes.
        return Objects.hash(dimNumber, dimId);
    }
    @Override
    public String toString() {
        // Unlike equals, this includes viewId and conditions, so two equal objects can print
        // differently.
        return "VersionCopyConditionDto{" +
            "dimNumber='" + dimNumber + '\'' +
            ", dimId=" + dimId +
            ", viewId=" + viewId +
            ", conditions=" + conditions +
            '}';
    }
}
