/*
 * Reads the business model's dataset ids once, when built, into a hash set, so each member check
 * is one lookup of the member's dataset id.
 */
package kd.epm.eb.common.permission;

import java.util.HashSet;
import java.util.Set;

import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.utils.DatasetServiceHelper;

/**
 * Leaves out the Account members that belong to no dataset of the business model.
 */
public class IgnoreMembCheck4Account implements IIgnoreMembCheck {

    private final Set<Long> dataSetIds;

    private IgnoreMembCheck4Account(Set<Long> dataSetIds) {
        this.dataSetIds = dataSetIds;
    }

    public static IIgnoreMembCheck getInstance(Long bizModelId) {
        return new IgnoreMembCheck4Account(new HashSet<>(DatasetServiceHelper.getInstance().getDataSetIdByBizModelId(bizModelId)));
    }

    @Override
    public boolean ignore(Member member) {
        // A business model with no datasets leaves every member out.
        return !dataSetIds.contains(member.getDatasetId());
    }
}
