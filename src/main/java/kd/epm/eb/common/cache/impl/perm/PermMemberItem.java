package kd.epm.eb.common.cache.impl.perm;

import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Member;

/**
 * One dimension's coordinate of a cell under a permission check: a member, or a custom property
 * value that stands for the members carrying it.
 */
public class PermMemberItem {

    private final boolean isMember;

    private final BaseCache item;

    /**
     * @param item a Member when isMember, else a CustomPropertyValue
     */
    public PermMemberItem(boolean isMember, BaseCache item) {
        this.isMember = isMember;
        this.item = item;
    }

    public boolean isMember() {
        return isMember;
    }

    public Member getMember() {
        // Call only when isMember; a property value item fails the cast.
        return (Member) item;
    }

    public Long getId() {
        // For a property value, this is the value id that SinglePermInfo matches.
        return item.getId();
    }

    public String getNumber() {
        return item.getNumber();
    }

    public String getName() {
        return item.getName();
    }
}
