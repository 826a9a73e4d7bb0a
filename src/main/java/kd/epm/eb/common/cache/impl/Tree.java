package kd.epm.eb.common.cache.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The members of one tree (a dimension's own, or a view's), by id and by number, in tree order.
 */
class Tree implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, Member> byId = new HashMap<>();
    private final Map<String, Member> byNumber = new HashMap<>();
    /**
     * Holds members in the order place reaches them: each root, then its subtree, parents before
     * children.
     */
    private final List<Member> ordered = new ArrayList<>();

    /**
     * Links the members, given in sibling order, to their parents by the parent ids; a member whose
     * parent is not among them is a root.
     */
    void build(Map<Member, Long> parentIds) {
        Map<Long, List<Member>> childrenOf = new LinkedHashMap<>();
        List<Member> roots = new ArrayList<>();
        for (Map.Entry<Member, Long> entry : parentIds.entrySet()) {
            byId.put(entry.getKey().getId(), entry.getKey());
        }
        // A second pass is needed because a child may come before its parent. A parent id can be
        // checked only once all ids are in byId.
        for (Map.Entry<Member, Long> entry : parentIds.entrySet()) {
            if (byId.containsKey(entry.getValue())) {
                childrenOf.computeIfAbsent(entry.getValue(), k -> new ArrayList<>()).add(entry.getKey());
            } else {
                roots.add(entry.getKey());
            }
        }
        for (Member root : roots) {
            place(root, null, childrenOf);
        }
    }

    private void place(Member member, Member parent, Map<Long, List<Member>> childrenOf) {
        // Positions are 1-based in that order. Example: root R with children A then B, and C under
        // A, gives R 1, A 2, C 3, B 4.
        member.place(parent, ordered.size() + 1);
        ordered.add(member);
        // A later member whose number is already placed replaces the earlier one here.
        byNumber.put(member.getNumber(), member);
        for (Member child : childrenOf.getOrDefault(member.getId(), Collections.emptyList())) {
            place(child, member, childrenOf);
        }
    }

    Member getMember(Long id) {
        return id == null ? null : byId.get(id);
    }

    Member getMember(String number) {
        return number == null ? null : byNumber.get(number);
    }

    Member getRoot() {
        // The first root in input order; other roots are only in getMembers.
        return ordered.isEmpty() ? null : ordered.get(0);
    }

    /**
     * All members, each parent before its children.
     */
    List<Member> getMembers() {
        // The live list; ModelCacheHelper hands out copies of it.
        return ordered;
    }
}
