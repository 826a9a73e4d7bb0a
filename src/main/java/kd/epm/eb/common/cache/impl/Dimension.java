package kd.epm.eb.common.cache.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dimension of a model: its own tree of members, and its views.
 */
public class Dimension extends BaseCache {

    private static final long serialVersionUID = 1L;

    private final Model model;
    private final Tree tree = new Tree();
    /**
     * Views stay in the order they were added.
     */
    private final Map<Long, View> views = new LinkedHashMap<>();

    public Dimension(Long id, String number, String name, Model model) {
        super(id, number, name);
        this.model = model;
    }

    Tree getTree() {
        return tree;
    }

    Map<Long, View> getViews() {
        return views;
    }

    public Model getModel() {
        return model;
    }

    /**
     * The number by which the dimension is known to the system dimensions and views.
     */
    public String getDimNum() {
        return getNumber();
    }

    public View getView(Long viewId) {
        // A null id gives null here, whereas getTree(Long) gives the dimension's own tree.
        return viewId == null ? null : views.get(viewId);
    }

    /**
     * The tree of the view, or the dimension's own tree when the view id is null or 0.
     */
    Tree getTree(Long viewId) {
        // viewId is unboxed after the null check, so 0L is compared by value, not by identity.
        if (viewId == null || viewId == 0L) {
            return tree;
        }
        View view = views.get(viewId);
        // An unknown view id gives a null tree, and the getMember methods then return null.
        return view == null ? null : view.getTree();
    }

    public Member getMember(Long viewId, Long memberId) {
        Tree viewTree = getTree(viewId);
        return viewTree == null ? null : viewTree.getMember(memberId);
    }

    public Member getMember(Long viewId, String number) {
        Tree viewTree = getTree(viewId);
        return viewTree == null ? null : viewTree.getMember(number);
    }
}
