package kd.epm.eb.common.cache.impl.perm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.entity.property.CustomPropertyValue;

/**
 * What one permission covers in one dimension: members, each alone or with its descendants, and
 * custom property values, each standing for the members that carry it. Members are kept by number,
 * so that a member of a view and the same member of the dimension's own tree match.
 */
public class SinglePermInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * member number -> whether the permission reaches the member's descendants
     */
    private final Map<String, Boolean> members = new HashMap<>(16);

    private final Set<Long> propValueIds = new HashSet<>(16);

    public SinglePermInfo() {
    }

    /**
     * A copy, so that a cached info is never changed through its user.
     */
    public SinglePermInfo(SinglePermInfo info) {
        // A null info gives an empty copy.
        if (info != null) {
            members.putAll(info.members);
            propValueIds.addAll(info.propValueIds);
        }
    }

    public void addMember(String number, boolean withChildren) {
        // Adding the same number twice keeps descendants if either call asked for them. (A, false)
        // then (A, true) gives true, and so does the reverse order.
        members.merge(number, withChildren, Boolean::logicalOr);
    }

    public void addPropValue(Long propValueId) {
        propValueIds.add(propValueId);
    }

    public boolean isEmpty() {
        return members.isEmpty() && propValueIds.isEmpty();
    }

    /**
     * A member is covered when it is kept, when a kept ancestor reaches its descendants, or when it
     * carries a kept property value; a property value is covered when it is kept.
     */
    public boolean hasPerm(String dimNum, PermMemberItem item, MemberPropCache propCache) {
        if (!item.isMember()) {
            return propValueIds.contains(item.getId());
        }
        Member member = item.getMember();
        // Walks from the member up to its root. The member's own number counts either way; an
        // ancestor counts only when kept with descendants. Example: with P kept with descendants
        // and Q kept alone, a child of P is covered, a child of Q is not, and Q itself is.
        for (Member parent = member; parent != null; parent = parent.getParent()) {
            Boolean withChildren = members.get(parent.getNumber());
            if (withChildren != null && (parent == member || withChildren)) {
                return true;
            }
        }
        for (Long propValueId : propValueIds) {
            CustomPropertyValue value = propCache.getPropertyValue(propValueId);
            // The value must be the very instance the member carries for that value's property;
            // both come from the same values map in propCache.
            if (value != null && value == propCache.getPropertyValueByMemNumber(dimNum, value.getProperty().getNumber(), member.getNumber())) {
                return true;
            }
        }
        return false;
    }
}
