package kd.epm.eb.common.permission;

import java.util.Collection;

import kd.epm.eb.common.permission.enums.PermGroupEnum;

/**
 * Filters the member permission record main table by model, control range, dimensions, user and
 * permission group.
 */
public class MainRecordSqlBuilder extends AbstructPermRecordSqlBuilder {

    @Override
    public String getTable() {
        return "t_eb_membpermrecord";
    }

    public void setModelIdFilter(Long modelId) {
        this.addFilter("fmodelid", modelId);
    }

    public void setBizCtrlRangeIdFilter(Long bizCtrlRangeId) {
        this.addFilter("fbizctrlrangeid", bizCtrlRangeId);
    }

    /**
     * The dimension short numbers joined by "!!", in the order of the record.
     */
    public void setDimShortNumsFilter(String dimShortNumsStr) {
        // Compared with "=", so the order of the short numbers must match the stored string
        // exactly.
        this.addFilter("fdimshortnums", dimShortNumsStr);
    }

    public void setUidFilter(Long uid) {
        this.addFilter("fuid", uid);
    }

    public void setUidsFilter(Collection<Long> uids) {
        // Uses the same column as setUidFilter, so whichever is set last wins. A collection
        // filters with "in".
        this.addFilter("fuid", uids);
    }

    public void setPermGroupFilter(PermGroupEnum permGroup) {
        // The group value is compared as text.
        this.addFilter("fpermgroup", String.valueOf(permGroup.getValue()));
    }
}
