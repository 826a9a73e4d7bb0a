/*
 * Holds one dimension view: id, number and name through BaseCache, whether it is the dimension's
 * default view, and a member tree of its own that ModelCacheHelper fills after creating it.
 */
package kd.epm.eb.common.cache.impl;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * A view of a dimension: its own tree of members.
 */
public class View extends BaseCache {

    private static final long serialVersionUID = 1L;

    /**
     * The dimensions whose members are never arranged in views.
     */
    public static final Set<String> NoViewDimNums = Collections.unmodifiableSet(Stream.of(SysDimensionEnum.values())
            .filter(dim -> dim != SysDimensionEnum.Entity && dim != SysDimensionEnum.Account)
            .map(SysDimensionEnum::getNumber).collect(Collectors.toSet()));

    /**
     * Empty until ModelCacheHelper calls build on it; it is separate from the dimension's own
     * tree.
     */
    private final Tree tree = new Tree();
    private final boolean defaultView;

    public View(Long id, String number, String name, boolean defaultView) {
        super(id, number, name);
        this.defaultView = defaultView;
    }

    Tree getTree() {
        return tree;
    }

    boolean isDefaultView() {
        return defaultView;
    }

    public Member getMember(String number) {
        return tree.getMember(number);
    }
}
