/*
 * Resolves dimension views and their view groups through cached and direct loads. A view's source
 * group is its own group when the group type is "1" (attribute), and otherwise the group's parent.
 * getAllGroup widens a list of group ids by one level of direct children. getAllViewByGroupId then
 * loads the views that point at any id in that widened set. The view-id methods pick the source
 * group first and then reuse these two steps.
 */
package kd.epm.eb.common.utils.viewgroup;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.utils.CollectionUtils;

public class ViewGroupServiceHelper {
    public static final String EB_DIMENSIONVIEW_GROUP = "eb_dimensionview_group";

    /**
     * A stateless instance that every caller shares through getInstance.
     */
    private static final ViewGroupServiceHelper instance = new ViewGroupServiceHelper();

    public static ViewGroupServiceHelper getInstance() {
        return instance;
    }

    /**
     * 获取这些分组及其直接下级分组下所有的视图id
     *
     * @param groupIds 分组id
     */
    public Set<Long> getAllViewByGroupId(List<Long> groupIds) {


        // Only the given groups and their direct children are searched, not deeper descendants.
        Set<Long> ids = getAllGroup(groupIds);
        Map<Object, DynamicObject> views = BusinessDataServiceHelper.loadFromCache("eb_dimensionview",
                "id", new QFilter("viewgroup", QCP.in, ids).toArray());
        if (CollectionUtils.isEmpty(views)) {
            // When no view matches, an immutable empty set is returned rather than null.
            return Collections.emptySet();
        }
        return views.values().stream().map(x -> x.getLong("id")).collect(Collectors.toSet());
    }

    private Set<Long> getAllGroup(List<Long> sourceGroupIds) {
        // The source ids are seeded into the set so they stay in the result even when they have no
        // child groups.
        Set<Long> ids = Sets.newHashSet(sourceGroupIds);
        Map<Object, DynamicObject> query = BusinessDataServiceHelper.loadFromCache(EB_DIMENSIONVIEW_GROUP,
                "id", new QFilter("parent", QCP.in, sourceGroupIds).toArray());
        if (CollectionUtils.isNotEmpty(query)) {
            // For example, source {10} with children 11 and 12 gives {10, 11, 12}, while children
            // of 11 are not included.
            query.values().forEach(x -> ids.add(x.getLong("id")));
        }
        return ids;
    }

    /**
     * 获取该视图所在的分组下所有的视图
     *
     * @param viewId 视图id
     */
    public Set<Long> getViewsByViewId(long viewId) {

        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(viewId, "eb_dimensionview");
        DynamicObject viewGroup = dynamicObject.getDynamicObject("viewgroup");
        String type = viewGroup.getString("type");
        long sourceGroupId;
        if ("1".equals(type)) {// 类型：属性
            sourceGroupId = viewGroup.getLong("id");
        } else {
            // For a non-attribute group, the view belongs under the parent group, so the search
            // starts one level up.
            sourceGroupId = viewGroup.getLong("parent.id");
        }


        return getAllViewByGroupId(Collections.singletonList(sourceGroupId));

    }

    /**
     * 获取该视图所在的分组下所有的分组的id
     *
     * @param viewId 视图id
     */
    public Set<Long> getViewGroupIdByViewId(long viewId) {

        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(viewId, "eb_dimensionview");
        DynamicObject viewgroup = dynamicObject.getDynamicObject("viewgroup");
        String type = viewgroup.getString("type");
        long sourceGroupId;
        if ("1".equals(type)) {// 类型：属性
            sourceGroupId = viewgroup.getLong("id");
        } else {
            sourceGroupId = viewgroup.getLong("parent.id");
        }

        // Returns only group ids, the source group plus its direct children, without loading any
        // views.
        return getAllGroup(Collections.singletonList(sourceGroupId));
    }

    /**
     * 获取该视图所在的分组的id
     *
     * @param viewId 视图id
     */
    public long getViewGroupByViewId(long viewId) {

        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(viewId, "eb_dimensionview");
        DynamicObject viewgroup = dynamicObject.getDynamicObject("viewgroup");
        String type = viewgroup.getString("type");
        long sourceGroupId;
        if ("1".equals(type)) {// 类型：属性
            sourceGroupId = viewgroup.getLong("id");
        } else {
            sourceGroupId = viewgroup.getLong("parent.id");
        }

        // Returns the source group id as it is, without expanding to child groups.
        return sourceGroupId;
    }

    /**
     * 判断多个视图是否在同一个组（属性、分组）
     */
    public boolean isSameGroupIdByViews(List<Long> viewIds) {
        DynamicObject[] viewObjs = BusinessDataServiceHelper.load("eb_dimensionview", "viewgroup",
                new QFilter("id", QCP.in, viewIds).toArray());
        if (viewObjs == null || viewObjs.length == 0) {
            // When no views are found, including an empty input list, the result counts as the
            // same group.
            return true;
        }

        // 拿viewGroup
        Set<Long> viewGroupIds = Arrays.stream(viewObjs).map(obj -> obj.getLong("viewgroup_id")).collect(Collectors.toSet());
        // A single distinct group returns early and skips loading the group records.
        if (viewGroupIds.size() == 1) {
            return true;
        }

        DynamicObject[] viewGroupObjs = BusinessDataServiceHelper.load(EB_DIMENSIONVIEW_GROUP, "id, type, parent",
                new QFilter("id", QCP.in, viewGroupIds).toArray());

        Set<Long> groupIds = new HashSet<>(2);
        Arrays.stream(viewGroupObjs).forEach(obj -> {
            String type = obj.getString("type");
            long id = obj.getLong("id");
            long parent = obj.getLong("parent.id");
            // Here type "2" resolves to the parent and any other type to the group itself, which
            // is the reverse test of the single-view methods above.
            if ("2".equals(type)) {
                groupIds.add(parent);
            } else {
                groupIds.add(id);
            }
        });

        // For example, views in group 5 (type "2", parent 3) and group 3 (type "1") both map to 3,
        // so the result is true.
        return groupIds.size() == 1;
    }


}
