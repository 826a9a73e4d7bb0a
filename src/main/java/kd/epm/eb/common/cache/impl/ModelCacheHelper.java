/*
 * Builds an in-memory picture of one model when constructed, then answers dimension, member, view
 * and business-model lookups from maps filled at that point. The constructor works in a fixed
 * order: model and dimensions, each dimension's own member tree, views with their trees, business
 * models, then dataset links. Views and business-model entries name their dimension by id and are
 * resolved through dimensionsById, so the dimension loop must run first. Lookups by dimension
 * number and view id go through the tree that the dimension picks for that view. Business-model
 * lookups read the view and view-group maps that toBusModel records.
 */
package kd.epm.eb.common.cache.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.BusModel;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.MemberServiceHelper;

/**
 * A model's cache, read from the entity store when it is made: the model (epm_model), its dimensions
 * (epm_dimension), each dimension's members (the entity that SysDimensionEnum names, or
 * epm_userdefinedmembertree), its views (eb_dimensionview) and their members (eb_viewmember), and its
 * business models (eb_businessmodel, whose entry gives the view of each dimension) with their
 * datasets (eb_dataset).
 */
public class ModelCacheHelper implements IModelCacheHelper {

    /**
     * Columns read for every member row, whether from a dimension's member entity or from
     * eb_viewmember; toMembers reads each of them by name, so a field it needs must be listed
     * here.
     */
    private static final String MEMBER_FIELDS = "id,number,name,parent,dseq,disable,source,dataset,datatype";

    private final Model model;
    /**
     * Dimensions keyed by number, in the dseq order of the query; getDimensionList falls back to
     * these values in that order.
     */
    private final Map<String, Dimension> dimensionsByNumber = new LinkedHashMap<>();
    /**
     * The same dimensions keyed by id; views and business-model entries refer to dimensions by id
     * and are matched here.
     */
    private final Map<Long, Dimension> dimensionsById = new LinkedHashMap<>();
    private final Map<Long, BusModel> busModels = new LinkedHashMap<>();
    /**
     * Dataset id mapped to business model id, so getDimensionList can reach a dataset's business
     * model.
     */
    private final Map<Long, Long> datasetBusModels = new LinkedHashMap<>();

    /**
     * Throws KDBizException when no epm_model record has the id; nothing else is loaded in that
     * case.
     */
    public ModelCacheHelper(Long modelId) {
        DynamicObject modelObj = BusinessDataServiceHelper.loadSingle(modelId, "epm_model");
        if (modelObj == null) {
            throw new KDBizException(ResManager.loadResFormat("模型不存在：%1。", "ModelCacheHelper_0", "epm-eb-common", modelId));
        }
        // One model filter, reused for dimensions, views, business models and datasets.
        QFilter[] byModel = new QFilter("model", "=", modelId).toArray();
        List<DynamicObject> dimensionRows = QueryServiceHelper.query("epm_dimension", "id,number,name", byModel, "dseq");
        // Keeps dimension numbers in dseq order without duplicates; the model receives them as an
        // unmodifiable set.
        Set<String> dimensionNumbers = new LinkedHashSet<>();
        dimensionRows.forEach(row -> dimensionNumbers.add(row.getString("number")));
        model = new Model(modelId, modelObj.getString("number"), modelObj.getString("name"), modelObj.getString("reporttype"),
                modelObj.getLong("datasource_id"), Collections.unmodifiableSet(dimensionNumbers));
        for (DynamicObject row : dimensionRows) {
            Dimension dimension = new Dimension(row.getLong("id"), row.getString("number"), row.getString("name"), model);
            dimensionsByNumber.put(dimension.getNumber(), dimension);
            dimensionsById.put(dimension.getId(), dimension);
            // A system dimension keeps its members in the entity its enum names; any other number
            // (getEnumByNumber gives null) reads the shared user-defined member tree, which is why
            // the filter also narrows by dimension id.
            SysDimensionEnum sysDimension = SysDimensionEnum.getEnumByNumber(dimension.getNumber());
            String memberEntity = sysDimension == null ? "epm_userdefinedmembertree" : sysDimension.getMemberTreemodel();
            QFilter byDimension = new QFilter("model", "=", modelId).and("dimension", "=", dimension.getId());
            // Members arrive in dseq order, and Tree.build keeps that order among siblings.
            dimension.getTree().build(toMembers(dimension, QueryServiceHelper.query(memberEntity, MEMBER_FIELDS, byDimension.toArray(), "dseq")));
        }
        // Each view row is matched to its dimension by id; a view whose dimension is not in this
        // model is skipped and its members are never read.
        for (DynamicObject row : QueryServiceHelper.query("eb_dimensionview", "id,number,name,dimension,isdefault", byModel)) {
            Dimension dimension = dimensionsById.get(row.getLong("dimension"));
            if (dimension != null) {
                View view = new View(row.getLong("id"), row.getString("number"), row.getString("name"), row.getBoolean("isdefault"));
                dimension.getViews().put(view.getId(), view);
                // One member query per view, built into the view's own tree, apart from the
                // dimension's tree.
                view.getTree().build(toMembers(dimension, QueryServiceHelper.query("eb_viewmember", MEMBER_FIELDS,
                        new QFilter("view", "=", view.getId()).toArray(), "dseq")));
            }
        }
        // Loaded as full objects rather than flat rows because the entry collection entryentity
        // carries each dimension's view.
        for (DynamicObject busModelObj : BusinessDataServiceHelper.load("eb_businessmodel", "id,entryentity", byModel)) {
            busModels.put(busModelObj.getLong("id"), toBusModel(busModelObj));
        }
        for (DynamicObject row : QueryServiceHelper.query("eb_dataset", "id,businessmodel", byModel)) {
            datasetBusModels.put(row.getLong("id"), row.getLong("businessmodel"));
        }
    }

    /**
     * Pairs each new Member with its parent id, keeping row order; Tree.build uses that order for
     * siblings and makes any member whose parent id is not among these rows a root.
     */
    private static Map<Member, Long> toMembers(Dimension dimension, List<DynamicObject> rows) {
        Map<Member, Long> parentIds = new LinkedHashMap<>();
        for (DynamicObject row : rows) {
            Member member = new Member(row.getLong("id"), row.getString("number"), row.getString("name"), dimension,
                    row.getInt("dseq"), row.getBoolean("disable"), row.getString("source"), row.getLong("dataset"), row.getString("datatype"));
            parentIds.put(member, row.getLong("parent"));
        }
        return parentIds;
    }

    /**
     * Drops entry rows whose dimension is not in this model. A view_id of 0 puts only the
     * dimension number in the list. Any other view_id also records the view and its view group
     * under that number. Example: entries (dimension A, view 5) and (dimension B, view 0) give
     * dimensionList [A, B] and viewMap {A=5}.
     */
    private BusModel toBusModel(DynamicObject busModelObj) {
        BusModel busModel = new BusModel(busModelObj.getLong("id"));
        List<String> dimensionList = new ArrayList<>();
        Map<String, Long> viewMap = new LinkedHashMap<>();
        Map<String, List<Long>> viewGroupViewsMap = new LinkedHashMap<>();
        for (DynamicObject row : busModelObj.getDynamicObjectCollection("entryentity")) {
            Dimension dimension = dimensionsById.get(row.getLong("dimension_id"));
            if (dimension == null) {
                continue;
            }
            dimensionList.add(dimension.getNumber());
            long viewId = row.getLong("view_id");
            if (viewId != 0L) {
                viewMap.put(dimension.getNumber(), viewId);
                viewGroupViewsMap.put(dimension.getNumber(), MemberServiceHelper.getViewGroupViewsByViewId(viewId));
            }
        }
        busModel.setDimensionList(dimensionList);
        busModel.setViewMap(viewMap);
        busModel.setViewGroupViewsMap(viewGroupViewsMap);
        return busModel;
    }

    @Override
    public Model getModelobj() {
        return model;
    }

    @Override
    public Dimension getDimension(String dimNumber) {
        return dimensionsByNumber.get(dimNumber);
    }

    @Override
    public Dimension getDimension(Long dimensionId) {
        return dimensionsById.get(dimensionId);
    }

    /**
     * Goes from dataset to business model to dimension numbers to Dimensions, in entry order. An
     * unknown dataset, a missing business model or an empty dimension list gives every dimension
     * in dseq order.
     */
    @Override
    public List<Dimension> getDimensionList(Long datasetId) {
        BusModel busModel = busModels.get(datasetBusModels.get(datasetId));
        if (busModel == null || busModel.getDimensionList().isEmpty()) {
            return new ArrayList<>(dimensionsByNumber.values());
        }
        List<Dimension> dimensions = new ArrayList<>();
        busModel.getDimensionList().forEach(number -> dimensions.add(dimensionsByNumber.get(number)));
        return dimensions;
    }

    /**
     * Null for an unknown dimension number; otherwise the dimension decides which tree the view id
     * selects.
     */
    private Tree tree(String dimNumber, Long viewId) {
        Dimension dimension = dimensionsByNumber.get(dimNumber);
        return dimension == null ? null : dimension.getTree(viewId);
    }

    @Override
    public Member getMember(String dimNumber, Long viewId, Long memberId) {
        Tree tree = tree(dimNumber, viewId);
        return tree == null ? null : tree.getMember(memberId);
    }

    @Override
    public Member getMember(String dimNumber, Long viewId, String memberNumber) {
        Tree tree = tree(dimNumber, viewId);
        return tree == null ? null : tree.getMember(memberNumber);
    }

    @Override
    public List<Member> getMember(String dimNumber, long viewId, String memberNumber, int range) {
        return range(getMember(dimNumber, viewId, memberNumber), range);
    }

    /**
     * Gives an empty list when the member is not found, so callers need no null check.
     */
    private static List<Member> range(Member member, int range) {
        List<Member> members = new ArrayList<>();
        if (member != null) {
            addRange(member, range, members);
        }
        return members;
    }

    /**
     * Depth first, each parent before its children. ALL_DETAIL keeps only leaves; ALL and
     * ALL_DETAIL both descend into children, and any other range index gives the member alone.
     * Example: R with leaf A and B, B with leaf C; ALL gives R, A, B, C and ALL_DETAIL gives A, C.
     */
    private static void addRange(Member member, int range, List<Member> members) {
        if (range != RangeEnum.ALL_DETAIL.getIndex() || member.isLeaf()) {
            members.add(member);
        }
        if (range == RangeEnum.ALL.getIndex() || range == RangeEnum.ALL_DETAIL.getIndex()) {
            member.getChildren().forEach(child -> addRange(child, range, members));
        }
    }

    /**
     * Searches the dimension's own tree first, then each view in load order, and stops at the
     * first tree holding the number. Gives null when none holds it or the dimension is unknown.
     */
    @Override
    public Member getMemberByAnyView(String dimNumber, String memberNumber) {
        Dimension dimension = dimensionsByNumber.get(dimNumber);
        if (dimension == null) {
            return null;
        }
        Member member = dimension.getTree().getMember(memberNumber);
        for (View view : dimension.getViews().values()) {
            if (member != null) {
                break;
            }
            member = view.getTree().getMember(memberNumber);
        }
        return member;
    }

    /**
     * Tries the business model's view-group views for the dimension in listed order. It then falls
     * back to view id 0, the same id returned elsewhere when there is no view.
     */
    @Override
    public Member getMemberByAnyView(Long busModelId, String dimNumber, String memberNumber) {
        for (Long viewId : getViewGroupViewsByBusModelAndDimNumber(busModelId, dimNumber)) {
            Member member = getMember(dimNumber, viewId, memberNumber);
            if (member != null) {
                return member;
            }
        }
        return getMember(dimNumber, 0L, memberNumber);
    }

    @Override
    public List<Member> getMemberByAnyView(String dimNumber, Long busModelId, String memberNumber, int range) {
        return range(getMemberByAnyView(busModelId, dimNumber, memberNumber), range);
    }

    /**
     * Follows Member.getParent up to the root, so the list runs nearest first; with includeSelf, C
     * under B under R gives C, B, R. Without includeSelf the member must not be null.
     */
    @Override
    public List<Member> getParents(Long viewId, Member member, boolean includeSelf) {
        List<Member> parents = new ArrayList<>();
        for (Member parent = includeSelf ? member : member.getParent(); parent != null; parent = parent.getParent()) {
            parents.add(parent);
        }
        return parents;
    }

    /**
     * The first member placed in tree order, which is the first root; null for an unknown
     * dimension or an empty tree.
     */
    @Override
    public Member getRootMember(String dimNumber, Long viewId) {
        Tree tree = tree(dimNumber, viewId);
        return tree == null ? null : tree.getRoot();
    }

    /**
     * A fresh copy, each parent before its children, so changes by the caller do not reach the
     * tree's list.
     */
    @Override
    public List<Member> getMembers(Long viewId, String dimNumber) {
        Tree tree = tree(dimNumber, viewId);
        return tree == null ? new ArrayList<>() : new ArrayList<>(tree.getMembers());
    }

    /**
     * Gives the first view flagged isdefault, in load order. Gives 0L when none is flagged or the
     * dimension is unknown.
     */
    @Override
    public Long getDefaultViewIdOnDim(String dimNumber) {
        Dimension dimension = dimensionsByNumber.get(dimNumber);
        if (dimension != null) {
            for (View view : dimension.getViews().values()) {
                if (view.isDefaultView()) {
                    return view.getId();
                }
            }
        }
        return 0L;
    }

    /**
     * 0L when the business model is unknown or gives the dimension no view.
     */
    @Override
    public Long getViewByBusModelAndDimNumber(Long busModelId, String dimNumber) {
        return getViewsByBusModel(busModelId).getOrDefault(dimNumber, 0L);
    }

    /**
     * A copy of the list recorded in toBusModel; empty when the business model is unknown, or when
     * its entry for the dimension is missing or had view id 0.
     */
    @Override
    public List<Long> getViewGroupViewsByBusModelAndDimNumber(Long busModelId, String dimNumber) {
        BusModel busModel = busModels.get(busModelId);
        List<Long> views = busModel == null ? null : busModel.getViewGroupViewsMap().get(dimNumber);
        return views == null ? new ArrayList<>() : new ArrayList<>(views);
    }

    /**
     * A copy of the dimension number to view id map, so changes by the caller do not reach the
     * cached business model.
     */
    @Override
    public Map<String, Long> getViewsByBusModel(Long busModelId) {
        BusModel busModel = busModels.get(busModelId);
        return busModel == null ? new LinkedHashMap<>() : new LinkedHashMap<>(busModel.getViewMap());
    }
}
