/*
 * Builds a paged entity member tree in which each node can carry per-period enable flags.
 * buildPageTree creates the level-1 root when no parent is given. It then calls initPageChildren,
 * which fetches one page of matching entity rows through queryPage and appends them to the
 * parent's children. Flags come from getPeriodEnables: a period is enabled when its number is in
 * the set that dataLockData holds for the entity's number. getPeriods and the row-based
 * getPeriodEnables build flags from the period member tree and a result row instead.
 * createChildren builds a whole subtree recursively from cached members.
 */
package kd.epm.eb.common.lazytree.datalock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.lazytree.ITreeNode;

import org.apache.commons.collections4.CollectionUtils;

public class DataLockUtils {
    /**
     * The same field list serves the root lookup and every page query; the code reads id, name,
     * number and isleaf from the results.
     */
    private static final  String selectFields = "id,name,number,parent,longnumber,isleaf";
    /**
     * Rows per page; queryPage multiplies the page index by this value to get the row offset.
     */
    public  static final int PAGE_SIZE = 1000;
    /**
     * Number given to the placeholder node that signals that more rows exist.
     */
    private static final  String LOAD_MORE_NUMBER = "...loadMore...";

    private static final Log log = LogFactory.getLog(DataLockUtils.class);

    public static EntityTree buildPageTree(EntityTree parent, long modelId, Map<String, Set<String>> dataLockData, QFilter qFilter, int off, Boolean isSearch) {
        final IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        // Drops the member whose number equals the Period dimension number, so flags are made only
        // for the remaining period members.
        List<Member> members = modelCache.getMembers(null, SysDimensionEnum.Period.getNumber());
        members = members.stream().filter(member -> !member.getNumber().equals(SysDimensionEnum.Period.getNumber())).collect(Collectors.toList());

        // Without a parent, the level-1 member of this model's entity tree becomes the root. That
        // row must exist, because a null result would throw at getString.
        if (parent == null) {
            QFilter rootFilter = new QFilter("level", "=", 1).and("model", "=", modelId);
            final DynamicObject dynamicObject = QueryServiceHelper.queryOne(SysDimensionEnum.Entity.getMemberTreemodel(), selectFields, rootFilter.toArray());
            List<PeriodEnable> beginPeriodEnables;

            String rootNumber = dynamicObject.getString("number");
            // The root always gets a full flag list, all false when it has no lock data. Child
            // nodes without lock data get null instead.
            if (dataLockData.containsKey(rootNumber)) {
                beginPeriodEnables = getPeriodEnables(members, dataLockData.get(rootNumber));
            } else {
                beginPeriodEnables = getDefaultPeriodEnables(members);
            }
            parent = new EntityTree(dynamicObject.getLong("id"), dynamicObject.getString("name"), rootNumber, null, null, beginPeriodEnables);
        }
        // Restricts the caller's filter to this model before the page is fetched.
        qFilter.and("model", "=", modelId);
        initPageChildren(parent, members, dataLockData, qFilter, off, isSearch);
        return parent;
    }

    public static DynamicObjectCollection queryPage(String memberKey, String selectFields, QFilter[] filters, String orderBys, int off, int len) {

        ORM orm = ORM.create();
        // off is a page index, not a row offset: off 2 with len 1001 reads rows 2000 to 3000. Any
        // failure is logged and rethrown as KDBizException carrying only the message.
        try(DataSet ds = orm.queryDataSet("kd.epm.eb.common.datalock.DataLockUtils", memberKey, selectFields, filters, orderBys, off * PAGE_SIZE, len)) {
            return orm.toPlainDynamicObjectCollection(ds);
        } catch (Exception e) {
            log.error(e);
            throw new KDBizException(e.getMessage());
        }
    }



    public static List<PeriodEnable> getPeriodEnables(List<Member> members, Set<String> periods) {
        List<PeriodEnable> periodEnables = new ArrayList<>(members.size());
        members.forEach(member -> {
            String periodNumber = member.getNumber();
            // The flag stores the lower-cased number, but membership is tested with the original
            // case. For example, member "M01" with the set {"M01"} gives ("m01", true), while the
            // set {"m01"} gives false.
            periodEnables.add(new PeriodEnable(periodNumber.toLowerCase(), periods.contains(periodNumber)));
        });
        return periodEnables;
    }

    private static EntityTree initPageChildren(EntityTree parent, List<Member> members, Map<String, Set<String>> dataLockData, QFilter qFilter, int off, Boolean isSearch) {
        // Fetches PAGE_SIZE + 1 rows ordered by level and dseq. The extra row only shows that
        // another page exists.
        final DynamicObjectCollection query = queryPage(SysDimensionEnum.Entity.getMemberTreemodel(), selectFields, qFilter.toArray(), "level,dseq", off, PAGE_SIZE + 1);
        if(CollectionUtils.isNotEmpty(query)) {
            List<ITreeNode> entityTrees = new ArrayList<>(query.size());
            List<PeriodEnable> periodEnables;
            EntityTree entityTree;
            int i = 0;
            for (final DynamicObject dynamicObject : query) {

                // Reaching the 1001st row adds a load-more node that keeps that row's id and has
                // null children, then stops the loop.
                if (i == PAGE_SIZE){
                    //加载更多
                    entityTree = new EntityTree(dynamicObject.getLong("id"), ResManager.loadKDString("...加载更多...", "RuleControlAllotOrgPlugin_0"
                            , "epm-eb-formplugin"), LOAD_MORE_NUMBER, parent, null, null);
                    entityTree.setChildren(null);
                    entityTrees.add(entityTree);
                break;
                }

                String number = dynamicObject.getString("number");

                Boolean isleaf;
                // isSearch is unboxed here, so it must not be null.
                if(isSearch) {
                    //搜索时节点均按叶子节点处理
                    isleaf=true;
                }else{
                    isleaf=dynamicObject.getBoolean("isleaf");
                }

                if (dataLockData.containsKey(number)) {
                    periodEnables = getPeriodEnables(members, dataLockData.get(number));
                } else {
                    periodEnables = null;
                }

                entityTree = new EntityTree(dynamicObject.getLong("id"), dynamicObject.getString("name"), number, parent, null, periodEnables);
                // Non-leaf nodes get an empty child list so they can be expanded later; leaf nodes
                // are not given a list here.
                if (!isleaf) {
                    entityTree.setChildren(new ArrayList<>(16));
                }
                entityTrees.add(entityTree);
                i++;
            }

            // The first page fills an empty or null child list, and later calls on the same parent
            // with a higher off append the next page.
            if (parent.getChildren() == null || parent.getChildren().isEmpty()) {
                parent.setChildren(entityTrees);
            } else {
                parent.getChildren().addAll(entityTrees);
            }
        }
        return parent;
    }

    private static List<ITreeNode> createChildren(EntityTree parent, Member rootMember, List<Member> members, Map<String, Set<String>> dataLockData) {
        // Recurses depth-first: each child's subtree is built before the child is added. Members
        // without children return null, so leaf nodes have null children.
        List<Member> children = rootMember.getChildren(true);
        if (CollectionUtils.isNotEmpty(children)) {
            List<ITreeNode> entityTrees = new ArrayList<>(children.size());
            for (Member child : children) {
                List<PeriodEnable> periodEnables;
                if (dataLockData.containsKey(child.getNumber())) {
                    periodEnables = getPeriodEnables(members, dataLockData.get(child.getNumber()));
                } else {
                    periodEnables = null;
                }
                final EntityTree entityTree = new EntityTree(child.getId(), child.getName(), child.getNumber(), parent, null, periodEnables);
                entityTree.setChildren(createChildren(entityTree, child, members, dataLockData));
                entityTrees.add(entityTree);
            }
            return entityTrees;

        }
        return null;
    }


    public static List<PeriodEnable> getDefaultPeriodEnables(List<Member> members) {
        List<PeriodEnable> periodEnables = new ArrayList<>(members.size());
        // Every period is disabled, with lower-cased numbers, for a node that has no lock data.
        members.forEach(member -> periodEnables.add(new PeriodEnable(member.getNumber().toLowerCase(), false)));
        return periodEnables;
    }

    public static List<String> getPeriods(IModelCacheHelper modelCache, boolean isLow) {
        // Starts from the member numbered "Period" and collects its descendants in pre-order, each
        // parent before its children.
        final Member rootMember = modelCache.getMember(SysDimensionEnum.Period.getNumber(), null, "Period");
        List<String> periods = new ArrayList<>(16);
        getPeriods(rootMember, periods, isLow);
        return periods;
    }

    private static void getPeriods(Member rootMember, List<String> periods, boolean isLow) {
        String number = rootMember.getNumber();
        // Skips the root "Period" itself; with isLow, numbers are lower-cased, for example "M01"
        // becomes "m01".
        if (!"Period".equals(number)) {
            if (isLow) {
                periods.add(number.toLowerCase());
            } else {
                periods.add(number);
            }
        }

        List<Member> children = rootMember.getChildrenNotWithCosmic();
        if (CollectionUtils.isNotEmpty(children)) {
            for (Member child : children) {
                getPeriods(child, periods, isLow);
            }
        }
    }

    public static List<PeriodEnable> getPeriodEnables(DynamicObject currRow, List<String> periods) {
        List<PeriodEnable> periodEnables = new ArrayList<>(16);
        for (String period : periods) {
            // Each period string is used as a field name on currRow, for example "m01" reads
            // currRow.getBoolean("m01"). The row must therefore have a boolean field for every
            // listed period.
            periodEnables.add(new PeriodEnable(period, currRow.getBoolean(period)));
        }
        return periodEnables;
    }

}
