package kd.epm.eb.common.permission;

import kd.epm.eb.common.cache.impl.Member;

/**
 * Decides which members a permission tree leaves out.
 */
public interface IIgnoreMembCheck {

    /**
     * Returning true leaves the member out of the tree.
     */
    boolean ignore(Member member);
}
