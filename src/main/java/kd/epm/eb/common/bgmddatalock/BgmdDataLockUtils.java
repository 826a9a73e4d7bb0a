/*
 * Builds an in-memory entity tree whose nodes carry int period-lock masks, edits those masks when
 * one period is locked or unlocked, and flattens the tree back into maps from member number to
 * mask. The mask bits come from the period tree nodes supplied by BgmdDataLockPeriodPolymer, and a
 * null mask on a node means it stores no value of its own. changeNodePeriodStatus drives an edit
 * in three steps: it recomputes the node's mask, pushes the change down through
 * changeEntityChildrenPeriodStatus, and then reconciles the ancestors through
 * changeEntityParentPeriodStatus. Analysis usage keeps explicit masks on leaves, where other
 * usages drop child masks that equal the parent's. The class also builds cache keys and the
 * locked-combination message.
 */
package kd.epm.eb.common.bgmddatalock;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.ViewUsageEnum;
import kd.epm.eb.common.lazytree.bgmdDatalock.BgmdEntityTree;
import kd.epm.eb.common.utils.IDUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 数据锁工具类。
 */
public class BgmdDataLockUtils {
    /**
     * Prefix for the model-level cache keys built by the getCacheKey overloads that take ids.
     */
    private static final String BGMD_DATA_LOCK_CACHE = "BGMD_DATA_LOCK_CACHE";
    public static final String BGMD_DATA_LOCK_LIST = "bgmd_datalocklist";
    /**
     * 数据锁组合控制维度,按钮渲染的范围维度
     */
    private static final Map<String, Integer> controlDimension = new HashMap<>(16);

    static {
        //预算期间，年度为根
        controlDimension.put(SysDimensionEnum.BudgetPeriod.getNumber(), 0);
        //版本
        controlDimension.put(SysDimensionEnum.Version.getNumber(), 1);
        //数据类型
        controlDimension.put(SysDimensionEnum.DataType.getNumber(), 2);
        //审计追踪
        controlDimension.put(SysDimensionEnum.AuditTrail.getNumber(), 3);

        //组织单元，组织单元为根

        controlDimension.put(SysDimensionEnum.Entity.getNumber(), 4);


    }


    /**
     * Returns the tree rooted at the entity dimension's root member in the given view, and takes
     * each node's mask from dataLockData by member number. businessModelId is only checked here
     * for zero.
     */
    public static BgmdEntityTree buildTree(Long modelId, long businessModelId, Map<String, Integer> dataLockData, Long viewId) {
        if (IDUtils.isEmptyLong(modelId) || businessModelId == 0) {
            // With no model or business model, a lone placeholder node is returned instead of a
            // tree: id -1, no parent or children, mask 0.
            return new BgmdEntityTree(-1L, SysDimensionEnum.Entity.getChineseName(), SysDimensionEnum.Entity.getNumber(), null, null, 0);
        }
        // 获取缓存
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        Member rootMember = modelCache.getMember(SysDimensionEnum.Entity.getNumber(), viewId, SysDimensionEnum.Entity.getNumber());
        // The root's mask is null when no lock data is given, 0 when the map has no entry for the
        // root's number, and the stored value otherwise, so with data present the root never holds
        // null.
        Integer periodInteger = dataLockData == null ? null : (dataLockData.get(rootMember.getNumber()) == null ? 0 : dataLockData.get(rootMember.getNumber()));
        return createBgmdEntityTree(dataLockData, null, rootMember, periodInteger);
    }

    /**
     * 创建树
     */
    private static BgmdEntityTree createBgmdEntityTree(Map<String, Integer> dataLockData, BgmdEntityTree parent, Member member, Integer periodInteger) {
        // Only the root call passes a mask in; each child arrives with null, reads its own entry
        // and stays null when the map has none.
        if (periodInteger == null) {
            periodInteger = dataLockData == null ? null : dataLockData.get(member.getNumber());
        }
        BgmdEntityTree rootTree = new BgmdEntityTree(member.getId(), member.getName(), member.getNumber(), parent, null, periodInteger);
        // Children are built after the node exists because each child keeps this node as its
        // parent reference.
        rootTree.setChildren(createChildren(rootTree, member, dataLockData));
        return rootTree;
    }

    private static List<BgmdEntityTree> createChildren(BgmdEntityTree parent, Member parentMember, Map<String, Integer> dataLockData) {
        // A member with no children yields null rather than an empty list, so leaf nodes end up
        // with null children.
        List<Member> children = parentMember.getChildren(true);
        if (CollectionUtils.isNotEmpty(children)) {
            List<BgmdEntityTree> entityTrees = Lists.newArrayListWithExpectedSize(children.size());
            for (Member child : children) {
                entityTrees.add(createBgmdEntityTree(dataLockData, parent, child, null));
            }
            return entityTrees;
        } else {
            return null;
        }
    }


    /**
     * Resolves the four selected members in view 0 and returns null if any of them is not found;
     * otherwise the key is built from their numbers.
     */
    public static String getCacheKey(IModelCacheHelper modelCache, DataLockPageUserSelect dataLockPageUserSelect) {
        Member budgetPeriod = modelCache.getMember(SysDimensionEnum.BudgetPeriod.getNumber(), 0L, dataLockPageUserSelect.getPeriod());
        Member version = modelCache.getMember(SysDimensionEnum.Version.getNumber(), 0L, dataLockPageUserSelect.getVersion());
        Member dataType = modelCache.getMember(SysDimensionEnum.DataType.getNumber(), 0L, dataLockPageUserSelect.getDataType());
        Member auditTrail = modelCache.getMember(SysDimensionEnum.AuditTrail.getNumber(), 0L, dataLockPageUserSelect.getAuditTrail());
        if (budgetPeriod == null || version == null || dataType == null || auditTrail == null) {
            return null;
        }
        return getCacheKey(budgetPeriod.getNumber(), version.getNumber(), dataType.getNumber(), auditTrail.getNumber());
    }

    public static String getCacheKey(String yearNumber, String versionNumber, String dataTypeNumber, String auditTrailNumber) {
        // Joins the four numbers with backticks, e.g. P, V, D and A give P`V`D`A.
        return yearNumber + "`" + versionNumber + "`" + dataTypeNumber + "`" + auditTrailNumber;
    }

    public static String getCacheKey(Long modelId, Long businessModelId) {
        // Concatenates the prefix and both ids with no separator, e.g. ids 12 and 3 give
        // BGMD_DATA_LOCK_CACHE123.
        return BGMD_DATA_LOCK_CACHE + modelId + businessModelId;
    }

    public static String getCacheKey(Long modelId) {
        return BGMD_DATA_LOCK_CACHE + modelId;
    }

    public static List<BgmdDataLockPeriodTreeNode> getPeriodNumberList() {
        return BgmdDataLockPeriodPolymer.getTreeNodeSort();
    }

    public static Map<String, BgmdDataLockPeriodTreeNode> getPeriodNumberMap() {
        return BgmdDataLockPeriodPolymer.getTreeNodeMap();
    }

    public static BgmdDataLockPeriodTreeNode getPeriodTreeNode(String periodNumber) {
        Map<String, BgmdDataLockPeriodTreeNode> treeNodeMap = BgmdDataLockPeriodPolymer.getTreeNodeMap();
        // Lowercases the number before the lookup; a null periodNumber throws on toLowerCase.
        return treeNodeMap.get(periodNumber.toLowerCase());
    }


    public static boolean checkLock(int source, int compare) {
        // True when the masks share at least one bit. For example, source 6 (110) and compare 4
        // (100) give 4, so the result is locked; one shared bit is enough, not all of compare.
        return (source & compare) > 0;
    }

    /**
     * Locks (newVal true) or unlocks one period on an entity node and keeps the tree consistent.
     * periodNumber must be a key of the period map, because a null period node makes
     * genNewPeriodInteger throw.
     */
    public static void changeNodePeriodStatus(BgmdEntityTree currentNode, String periodNumber, boolean newVal, String usage) {
        // Starts from getPeriodIntegerCascadeSuper rather than the node's own stored mask, which
        // may be null.
        int periodInteger = currentNode.getPeriodIntegerCascadeSuper();
        BgmdDataLockPeriodTreeNode periodTreeNode = getPeriodNumberMap().get(periodNumber);
        periodInteger = genNewPeriodInteger(newVal, periodInteger, periodTreeNode);

        //对比父子节点锁定信息，如果相同，则删除自身锁定状态，避免出现冗余信息
        if (currentNode.getParent() != null && periodInteger == currentNode.getParent().getPeriodIntegerCascadeSuper()) {
            currentNode.setPeriodInteger(null);
        } else {
            currentNode.setPeriodInteger(periodInteger);
        }

        //调整子节点的锁定状态
        changeEntityChildrenPeriodStatus(currentNode, newVal, periodTreeNode, periodInteger, usage);

        //向上调整父节点期间锁定
        changeEntityParentPeriodStatus(currentNode.getParent(), usage);
    }

    /**
     * 计算新值
     **/
    public static Integer getNewValue(Boolean newVal, String periodNumber, Integer periodInteger) {
        // Applies the same bit change as genNewPeriodInteger to a mask supplied by the caller; a
        // null periodInteger throws when it is unboxed.
        BgmdDataLockPeriodTreeNode periodTreeNode = getPeriodNumberMap().get(periodNumber);
        return genNewPeriodInteger(newVal, periodInteger, periodTreeNode);
    }

    /**
     * 变更父级机构的锁定状态
     */
    private static void changeEntityParentPeriodStatus(BgmdEntityTree currentNode, String usage) {
        // A null parent ends the upward walk above the root.
        if (currentNode == null) {
            return;
        }
        //父节点的期间值
        int periodInteger = currentNode.getPeriodIntegerCascadeSuper();
        //子叶子的所有合并值
        Integer childrenPeriodInteger = currentNode.getChildrenPeriodInteger();
        //如果子节点的合并值与父节点的期间值不一致，那么更新父节点的期间值
        if (periodInteger != childrenPeriodInteger) {
            currentNode.setPeriodInteger(childrenPeriodInteger);
            for (BgmdEntityTree child : currentNode.getChildren()) {
                Integer childPeriodInteger = child.getPeriodInteger();
                // A child without its own mask was inheriting the old parent mask, so that old
                // value is written onto it before the parent changes.
                if (childPeriodInteger == null) {
                    child.setPeriodInteger(periodInteger);
                } else if (childPeriodInteger.equals(childrenPeriodInteger)) {
                    // A child whose own mask now equals the parent's is cleared so it inherits,
                    // except in analysis usage, where children keep explicit masks.
                    if (!ViewUsageEnum.ANALYSIS.getIndex().equals(usage)) {
                        child.setPeriodInteger(null);
                    }
                }
            }
            // This node's change can alter its own parent's merged children mask, so the check
            // repeats one level up.
            changeEntityParentPeriodStatus(currentNode.getParent(), usage);
        }
    }

    /**
     * 变更子级机构的锁定状态
     */
    private static void changeEntityChildrenPeriodStatus(BgmdEntityTree currentNode, boolean newVal, BgmdDataLockPeriodTreeNode periodTreeNode, int parentPeriodInteger, String usage) {
        List<BgmdEntityTree> children = currentNode.getChildren();
        if (children != null) {
            for (BgmdEntityTree child : children) {
                // Each child starts from its parent's mask, and the value it ends with is what its
                // own descendants are compared against.
                int beginParentPeriodInteger = parentPeriodInteger;
                Integer childPeriodInteger = child.getPeriodInteger();
                if (childPeriodInteger != null) {
                    //子节点已经被锁定，则按照需求调整锁定状态。
                    childPeriodInteger = genNewPeriodInteger(newVal, childPeriodInteger, periodTreeNode);
                    //分析用途，且自身是最后一级机构，则同步父级信息
                    if (ViewUsageEnum.ANALYSIS.getIndex().equals(usage) && child.isLeaf()) {
                        // In analysis usage a leaf always keeps its recomputed mask, even when
                        // that mask equals the parent's.
                        beginParentPeriodInteger = childPeriodInteger;
                        child.setPeriodInteger(childPeriodInteger);
                    } else if (beginParentPeriodInteger == childPeriodInteger) {
                        //如果锁定状态改变后，子节点锁定信息跟父节点信息相同，应该去掉子节点信息。
                        child.setPeriodInteger(null);
                    } else {
                        beginParentPeriodInteger = childPeriodInteger;
                        child.setPeriodInteger(childPeriodInteger);
                    }
                } else {
                    //节点未被锁定，则继承父级的锁定信息
                    //分析用途，且自身是最后一级机构，则同步父级信息
                    if ((ViewUsageEnum.ANALYSIS.getIndex().equals(usage) && child.isLeaf())) {
                        // In analysis usage only leaves receive the inherited mask and non-leaf
                        // children stay null; in other usages every child without a mask receives
                        // it.
                        child.setPeriodInteger(beginParentPeriodInteger);
                    } else if (!ViewUsageEnum.ANALYSIS.getIndex().equals(usage)) {
                        child.setPeriodInteger(beginParentPeriodInteger);
                    }
                }
                // Recurses with the child's resulting mask so the grandchildren are compared
                // against it.
                changeEntityChildrenPeriodStatus(child, newVal, periodTreeNode, beginParentPeriodInteger, usage);
            }
        }
    }

    /**
     * 生成新的锁定值
     */
    private static int genNewPeriodInteger(boolean newVal, int periodInteger, BgmdDataLockPeriodTreeNode periodTreeNode) {
        // Locking ORs in the getPeriodsCascadeChildren bits and then lets changePeriodParent add
        // each parent period whose children are all covered. Unlocking clears those bits and the
        // getPeriodsCascadeParents bits, and the Integer.MAX_VALUE mask also clears the sign bit.
        // For example, mask 15 with cascade-children 2 and cascade-parents 8 gives 5.
        if (newVal) {
            //设置期间锁定
            periodInteger |= periodTreeNode.getPeriodsCascadeChildren();
            //锁定成功，向上调整父节点测锁定状态
            periodInteger = changePeriodParent(periodTreeNode.getParent(), periodInteger);
        } else {
            //期间解锁,需要去除子孙及父级的锁定状态
            periodInteger &= Integer.MAX_VALUE & ~periodTreeNode.getPeriodsCascadeChildren() & ~periodTreeNode.getPeriodsCascadeParents();

        }
        return periodInteger;
    }

    /**
     * 变更父级期间状态
     */
    public static int changePeriodParent(BgmdDataLockPeriodTreeNode parent, int periodInteger) {
        // Walks from the given period node up to the root, adding the parent's bits at each level
        // where every child shares a bit with the mask. For example, with child bits 1, 2 and 4
        // and parent bit 8, mask 7 becomes 15 and mask 3 stays 3. The walk continues upward even
        // after a level is skipped.
        if (parent != null) {
            boolean checked = true;
            //校验父节点下所有子孙节点都被锁定，是，则父节点也锁定；否，则维持锁定状态
            for (BgmdDataLockPeriodTreeNode child : parent.getChildren()) {
                if (!checkLock(periodInteger, child.getPeriods())) {
                    checked = false;
                    break;
                }
            }
            if (checked) { // 父节点也要锁定
                periodInteger = periodInteger | parent.getPeriods();
            }
            periodInteger = changePeriodParent(parent.getParent(), periodInteger);
        }
        return periodInteger;
    }

    /**
     * 生成期间锁定数据
     *
     * @param entityTree         组织树
     * @param newLockData        新的锁定信息
     * @param newNoLeafLockData  分析中非叶子节点锁定数据
     * @param usage              用途
     */
    public static void buildLockDataMap(BgmdEntityTree entityTree, Map<String, Integer> newLockData, Map<String, Integer> newNoLeafLockData, String usage) {
        // Pre-order walk that records only nodes with their own mask, keyed by member number, and
        // leaves out nodes whose mask is null. In analysis usage leaves go to newLockData and
        // non-leaves to newNoLeafLockData; in other usages every recorded node goes to
        // newLockData, and a repeated number overwrites the earlier entry.
        Integer periodInteger = entityTree.getPeriodInteger();
        if (periodInteger != null) {
            if (ViewUsageEnum.ANALYSIS.getIndex().equals(usage)) {
                if (entityTree.isLeaf()) {
                    newLockData.put(entityTree.getNumber(), periodInteger);
                } else {
                    newNoLeafLockData.put(entityTree.getNumber(), periodInteger);
                }
            } else {
                newLockData.put(entityTree.getNumber(), periodInteger);
            }
        }

        if (CollectionUtils.isNotEmpty(entityTree.getChildren())) {
            for (BgmdEntityTree child : entityTree.getChildren()) {
                buildLockDataMap(child, newLockData, newNoLeafLockData, usage);
            }
        }
    }


    /**
     * Returns the shared static map itself, so a change made by one caller is seen by every later
     * caller. The map assigns 0 to 4 to budget period, version, data type, audit trail and entity,
     * in that order.
     */
    public static Map<String, Integer> getControlDimNumberMap() {
        return controlDimension;
    }

    /**
     * 锁定Msg拼接
     */
    public static String getTips(Long modelId, Map<String, String> memberMapByCell, Map<String, Long> dimensionView, DynamicObject caseDoj) {
        // Returns null when there is no model id or no cell members. Otherwise it fills the
        // message with the period, version, entity, data type and audit trail member names in that
        // order, plus the case's name field, and caseDoj must be non-null on that path.
        if (IDUtils.isEmptyLong(modelId) || MapUtils.isEmpty(memberMapByCell)) {
            return null;
        } else {
            IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
            return ResManager.loadResFormat("维度组合：%1； %2； %3； %4； %5，数据组合已被方案【%6】锁定，请申请解锁。"
                    , "BgmdDataLockUtils_1", "epm-eb-common",
                    tryToGetName(memberMapByCell, dimensionView, modelCache, SysDimensionEnum.BudgetPeriod.getNumber()),
                    tryToGetName(memberMapByCell, dimensionView, modelCache, SysDimensionEnum.Version.getNumber()),
                    tryToGetName(memberMapByCell, dimensionView, modelCache, SysDimensionEnum.Entity.getNumber()),
                    tryToGetName(memberMapByCell, dimensionView, modelCache, SysDimensionEnum.DataType.getNumber()),
                    tryToGetName(memberMapByCell, dimensionView, modelCache, SysDimensionEnum.AuditTrail.getNumber()),
                    caseDoj.getString("name"));
        }
    }

    private static String tryToGetName(Map<String, String> memberMapByCell, Map<String, Long> dimensionView, IModelCacheHelper modelCache, String number) {
        // Looks up the cell's member in the view that dimensionView gives for that dimension; an
        // unknown member gives null for that slot of the message.
        Member member = modelCache.getMember(number, dimensionView.get(number), memberMapByCell.get(number));
        if (member == null) {
            return null;
        } else {
            return member.getName();
        }
    }


}
