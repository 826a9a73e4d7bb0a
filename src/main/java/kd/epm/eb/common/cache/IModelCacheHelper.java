package kd.epm.eb.common.cache;

import java.util.List;
import java.util.Map;

import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;

/**
 * A model's dimensions, views and member trees, read once from the entity store. A view id of null or
 * 0 means a dimension's own tree; member ranges are RangeEnum indexes.
 */
public interface IModelCacheHelper {

    /**
     * The model that this cache was built for. DataLockService passes it on to choose a dataset's
     * cube.
     */
    Model getModelobj();

    /**
     * Dimension numbers such as "Entity" are the keys that the member lookups and
     * DimMembPermHelper use.
     */
    Dimension getDimension(String dimNumber);

    Dimension getDimension(Long dimensionId);

    /**
     * The dimensions of a dataset: those of its business model, or all the model's when it has none.
     */
    List<Dimension> getDimensionList(Long datasetId);

    Member getMember(String dimNumber, Long viewId, Long memberId);

    /**
     * The range overload takes a primitive long view id. Passing it a null Long throws on
     * unboxing, so pass 0L for the dimension's own tree.
     */
    Member getMember(String dimNumber, Long viewId, String memberNumber);

    /**
     * The members that the range takes from the member: ALL the member and its descendants, ALL_DETAIL
     * its leaf descendants, in tree order; empty when there is no such member.
     */
    List<Member> getMember(String dimNumber, long viewId, String memberNumber, int range);

    /**
     * The member in the dimension's own tree, or else in the first view that has it.
     */
    Member getMemberByAnyView(String dimNumber, String memberNumber);

    /**
     * The member in the views that the business model uses for the dimension, or else in the
     * dimension's own tree.
     */
    Member getMemberByAnyView(Long busModelId, String dimNumber, String memberNumber);

    /**
     * The range variant over the business model's views. range is a RangeEnum index, such as
     * RangeEnum.ALL_DETAIL.getIndex().
     */
    List<Member> getMemberByAnyView(String dimNumber, Long busModelId, String memberNumber, int range);

    /**
     * The member's ancestors, nearest first, after the member itself when asked.
     */
    List<Member> getParents(Long viewId, Member member, boolean includeSelf);

    /**
     * A view id of null or 0 means the dimension's own tree.
     */
    Member getRootMember(String dimNumber, Long viewId);

    /**
     * All members of the tree, each parent before its children.
     */
    List<Member> getMembers(Long viewId, String dimNumber);

    /**
     * The dimension's default view, 0 when it has none.
     */
    Long getDefaultViewIdOnDim(String dimNumber);

    /**
     * The view that the business model uses for the dimension, 0 when it uses the dimension's own tree.
     */
    Long getViewByBusModelAndDimNumber(Long busModelId, String dimNumber);

    /**
     * The views of the group of the view that the business model uses for the dimension.
     */
    List<Long> getViewGroupViewsByBusModelAndDimNumber(Long busModelId, String dimNumber);

    /**
     * The view that the business model uses for each dimension, by dimension number.
     */
    Map<String, Long> getViewsByBusModel(Long busModelId);
}
