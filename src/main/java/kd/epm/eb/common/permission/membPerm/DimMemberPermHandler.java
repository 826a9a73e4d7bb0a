/*
 * Prepares member data-permission checks for one user, model and set of checked dimensions. init
 * first decides whether the user is exempt: either the user is an administrator of the model, or,
 * for data-group permission types, no checked dimension is a controlled one. If exempt, it sets
 * hasAllPerm and returns before loading anything. Otherwise it resolves the user's related IDs,
 * picks the controlled dimension groups and single dimensions that overlap the checked ones, loads
 * their dimension trees, then loads permission records per user from the shared cache or directly.
 * toMemberItem later turns a dimension-to-member map into resolved members or property values
 * using these trees and the property cache.
 */
package kd.epm.eb.common.permission.membPerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.perm.DimMembPermCacheContext;
import kd.epm.eb.common.cache.impl.perm.MemberPermCacheItem;
import kd.epm.eb.common.cache.impl.perm.PermMemberItem;
import kd.epm.eb.common.cache.impl.perm.RowRecord;
import kd.epm.eb.common.cache.impl.perm.SinglePermInfo;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.entity.property.CustomPropertyValue;
import kd.epm.eb.common.permission.DimMembPermUtil;
import kd.epm.eb.common.permission.MembPermRecordUtil;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.MemberTree;
import kd.epm.eb.common.permission.pojo.PermDimGroup;
import kd.epm.eb.common.pojo.BasedataPojo;
import kd.epm.eb.common.utils.CommonServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.LogSignHelper;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.UserUtils;

/**
 * 成员数据权限判断
 */
public class DimMemberPermHandler {

    protected static final Log log = LogFactory.getLog(DimMemberPermHandler.class); 
    /**
     * 是否有非成员数据权限
     */
    private boolean hasNotDataPermType;
    /**
     *
     * 多成员权限分组
     */
    private List<PermDimGroup> matchDimGroup;
    /**
     * 单成员权限
     */
    private Set<String> matchSingleDim;
    /**
     * 权限类型
     */
    private List<DimMembPermType> permTypes;
    /**
     * 到用户和成员的单维度权限
     */
    private Map<String, Map<Long, List<SinglePermInfo>>> singleDimMemberUPermInfo;
    /**
     * 关联的用户及用户组ID
     */
    private List<Long> refUserIds;
    /**
     * 模型缓存
     */
    private IModelCacheHelper modelCacheHelper;
    /**
     * 成员属性缓存
     */
    private MemberPropCache memberPropCache;
    /**
     * 业务模型ID
     */
    private Long bizModelId;
    /**
     * 操作用户
     */
    private Long targetUserId;
    /**
     * 检查的维度
     */
    private List<String> dimensionNums;
    /**
     * 是否是管理员直接跳过
     */
    private boolean hasAllPerm;
    /**
     * 所有维度树
     */
    private Map<String, MemberTree> allDimTree;

    /**
     * 是否匹配所有的维度
     * true:检查的维度都在同一组时才进行判断
     * false:有任意一个维度重合即对这个维度组进行权限判断
     */
    private boolean matchAllDim;

    /**
     * Log topics enabled for this handler, filled in handleLogInfo; it stays null when init
     * returns early for full permission.
     */
    private Set<String> logSign;

    /**
     * Filled by initPermRecord, keyed by the group's short-number string and then by user or group
     * ID; a group whose load returned null gets no key.
     */
    private Map<String,Map<Long,List<RowRecord>>> multiDimPermRowRecords; //到组合和用户的行权限

    public List<DimMembPermType> getPermTypes() {
        return permTypes;
    }

    public void setPermTypes(List<DimMembPermType> permTypes) {
        this.permTypes = permTypes;
    }

    public void setMultiDimPermRowRecords(Map<String, Map<Long, List<RowRecord>>> multiDimPermRowRecords) {
        this.multiDimPermRowRecords = multiDimPermRowRecords;
    }

    public boolean isHasNotDataPermType() {
        return hasNotDataPermType;
    }

    public void setHasNotDataPermType(boolean hasNotDataPermType) {
        this.hasNotDataPermType = hasNotDataPermType;
    }

    public Map<String, Map<Long, List<RowRecord>>> getMultiDimPermRowRecords() {
        return multiDimPermRowRecords;
    }

    /**
     * Lazily creates an empty list, so loads get an empty list instead of null when init ran
     * without a user ID.
     */
    public List<Long> getRefUserIds() {
        if (refUserIds == null) {
            refUserIds = new LinkedList<>();
        }
        return refUserIds;
    }

    public IModelCacheHelper getModelCacheHelper() {
        return modelCacheHelper;
    }

    public MemberPropCache getMemberPropCache() {
        return memberPropCache;
    }

    public Long getBizModelId() {
        return bizModelId;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }

    public List<String> getDimensionNums() {
        return dimensionNums;
    }

    /**
     * 是否拥有所有权限
     *
     * @return
     */
    public boolean hasAllPerm() {
        return hasAllPerm;
    }

    /**
     * Allocated lazily here, but init replaces the whole map with the trees of the controlled
     * dimensions.
     */
    public Map<String, MemberTree> getAllDimTree() {
        if (allDimTree == null) {
            allDimTree = new HashMap<>(16);
        }
        return allDimTree;
    }

    /**
     * Loads one dimension's tree on demand and caches it; if the load yields null, computeIfAbsent
     * stores nothing, so the next call tries again.
     */
    public MemberTree getOrLoadDimTree(String dimNum) {
        return this.getAllDimTree().computeIfAbsent(dimNum, key -> {
            return DimMembPermUtil
                    .getDimViewMap(Collections.singletonList(dimNum), modelCacheHelper, bizModelId).get(key);
        });
    }

    /**
     * permTypes must be non-empty because its first element picks the permission group. For the
     * DATA group the controlled dimensions come from the model's permission settings; for other
     * groups they are simply the checked dimensions. When the method returns early for full
     * permission, bizModelId, modelCacheHelper, dimensionNums and the permission maps are left
     * unset.
     */
    public void init(IModelCacheHelper modelCacheHelper, Long bizModelId, Long userId, List<DimMembPermType> permTypes, List<String> dimensionNums) {
        Long modelId = modelCacheHelper.getModelobj().getId();
        List<Dimension> permControlDim = DimMembPermUtil.getPermControlDim(modelId);
        PermGroupEnum permGroup = permTypes.get(0).getPermGroup();
        Set<String> permCtrlDimNums;    // 参与权限校验的数据维度
        if (permGroup == PermGroupEnum.DATA) {
            permCtrlDimNums = permControlDim.stream().map(BaseCache::getNumber).collect(Collectors.toSet());
        } else {
            permCtrlDimNums = new HashSet<>(dimensionNums);
        }
        // With no user ID the exemption test is skipped and refUserIds stays unset, so every later
        // load runs with an empty ID list.
        if (IDUtils.isNotNull(userId)) {
            // 没有一个相交或者是管理员则不受控制，直接对用户用户拥有所有权限
            if ((permGroup == PermGroupEnum.DATA && Collections.disjoint(permCtrlDimNums, dimensionNums))
                    || ModelServiceHelper.isUserHasRootPermByModel(userId, modelId)) {
                // Example: DATA group, controlled dimensions {Entity, Account}, checked dimensions
                // {Version}: the sets are disjoint, so the user counts as having all permission.
                this.hasAllPerm = true;
                return;
            }
            this.refUserIds = UserUtils.getAllRefUserGroupIds(userId);
        }
        this.bizModelId = bizModelId;
        this.modelCacheHelper = modelCacheHelper;
        this.dimensionNums = dimensionNums;
        this.targetUserId = userId;
        this.permTypes = permTypes;
        this.hasNotDataPermType = false;
        this.memberPropCache = MemberPropCacheService.getOrCreate(modelId);
        this.hasNotDataPermType = DimMembPermUtil.hasNotDataPermType(permTypes);
        // Order matters: matching must precede initPermRecord, which reads the matched groups and
        // dimensions, and handleLogInfo, which logs them. matchAllDim is read here, so
        // setMatchAllDim has to be called before init.
        initMatchDimInfo(permGroup, modelId, permCtrlDimNums);
        // Replaces any trees cached earlier; trees of dimensions outside this set are loaded later
        // on demand by getOrLoadDimTree.
        this.allDimTree = DimMembPermUtil.getDimViewMap(
                permCtrlDimNums, this.getModelCacheHelper(), this.getBizModelId());

        initPermRecord(modelId);
        // Runs last so that the logged permission and match data are already loaded.
        handleLogInfo();
    }

    private void handleLogInfo() {
        this.logSign = LogSignHelper.getLogSignByGropNum("DimMemberPermHandler");
        // Only topics in the returned set are logged; an empty set skips all JSON serialization.
        if (this.logSign.isEmpty()) {
            return;
        }
        if (this.logSign.contains("baseInfo")) {
            CommonServiceHelper.handleLog(log,"DimMemberPermHandler_baseInfo",SerializationUtils.toJsonString(this.getBaseInfoMap()));
        }
        if (this.logSign.contains("permInfo")) {
            Map<String, Object> permInfoMap = new HashMap<>(16);
            permInfoMap.put("singleDimMemberUPermInfo", this.singleDimMemberUPermInfo);
            permInfoMap.put("multiDimPermRowRecords", this.multiDimPermRowRecords);
            CommonServiceHelper.handleLog(log,"DimMemberPermHandler_permInfo",SerializationUtils.toJsonString(permInfoMap));
        }
        if (this.logSign.contains("matchInfo")) {
            Map<String, Object> matchInfo = new HashMap<>(16);
            matchInfo.put("singleD", this.matchSingleDim);
            matchInfo.put("groupD", this.matchDimGroup);
            CommonServiceHelper.handleLog(log,"DimMemberPermHandler_matchInfo",SerializationUtils.toJsonString(matchInfo));
        }
    }

    /**
     * Reads the model ID through modelCacheHelper, so it only works after init has passed the
     * exemption check.
     */
    protected Map<String, Object> getBaseInfoMap() {
        Map<String, Object> baseInfo = new HashMap<>(16);
        baseInfo.put("model", this.modelCacheHelper.getModelobj().getId());
        baseInfo.put("dimNums", this.dimensionNums);
        baseInfo.put("bizModel", this.bizModelId);
        baseInfo.put("permTypes", this.permTypes);
        baseInfo.put("refUser", this.refUserIds);
        baseInfo.put("targetUser", this.targetUserId);
        baseInfo.put("matchAllDim", this.matchAllDim);
        return baseInfo;
    }

    /**
     * 初始化要匹配的维度组合
     *
     * @param modelId        模型id
     * @param permCtrlDimNums 参与权限校验的维度
     */
    protected void initMatchDimInfo(PermGroupEnum permGroup, Long modelId,Set<String> permCtrlDimNums) {
        List<PermDimGroup> matchDimGroup = new LinkedList<>();
        Set<String> matchSingleDimNums = new HashSet<>(16);

        // A set removes duplicate names, so the size comparison below counts distinct checked
        // dimensions.
        Set<String> toCheckDimNums = new HashSet<>(this.dimensionNums);
        if (permGroup == PermGroupEnum.DATA) {
            // Multi-dimension groups are only matched for the DATA group; other groups only get
            // single-dimension checks.
            List<PermDimGroup> permControlDimGroup = DimMembPermUtil.getPermControlDimGroup(modelId);
            for (PermDimGroup dimGroup : permControlDimGroup) {
                int matchDimCount = 0;
                for (BasedataPojo obj : dimGroup.getDimGroup()) {
                    if (toCheckDimNums.contains(obj.getNumber())) {
                        matchDimCount++;
                    }
                }
                // 全部匹配
                if (this.matchAllDim && matchDimCount == dimGroup.getDimGroup().size() && matchDimCount == toCheckDimNums.size()) {
                    matchDimGroup.add(dimGroup);
                    continue;
                }
                if (!this.matchAllDim && matchDimCount > 0) {
                    matchDimGroup.add(dimGroup);
                }
            }
        }
        // Every controlled checked dimension also gets a single-dimension check; for non-DATA
        // groups that is every checked dimension, since permCtrlDimNums was built from them.
        for (String dimNum : toCheckDimNums) {
            if (permCtrlDimNums.contains(dimNum)) {
                matchSingleDimNums.add(dimNum);
            }
        }
        // The fields stay null rather than empty when nothing matched, and initPermRecord tests
        // for null to skip loading.
        if (matchSingleDimNums.size() > 0) {
            matchSingleDim = matchSingleDimNums;
        }
        if (matchDimGroup.size() > 0) {
            this.matchDimGroup = matchDimGroup;
        }
    }

    /**
     * 初始化所有的权限情况
     *
     * @param modelId
     */
    protected void initPermRecord(Long modelId) {
        Map<String, Map<Long, List<SinglePermInfo>>> singleDimUPermInfo = new HashMap<>();
        Map<String, Map<Long, List<RowRecord>>> multiDimPermInfo = new HashMap<>();
        List<PermDimGroup> matchDimGroup = this.getMatchDimGroup();
        if (matchDimGroup != null) {
            for (PermDimGroup dimGroup : matchDimGroup) {
                List<String> dimGroupNums = dimGroup.getDimGroup().stream().map(BasedataPojo::getNumber).collect(Collectors.toList());
                Map<Long, List<RowRecord>> multiDimRecord = loadMultiDimRecord(dimGroup, modelId, dimGroupNums);
                if (multiDimRecord != null) {
                    // Groups are stored under their short-number string, the same key used for the
                    // multi-dimension row records.
                    multiDimPermInfo.put(dimGroup.getDimShortNumStr(), multiDimRecord);
                }
            }
        }

        Set<String> matchSingleDim = getMatchSingleDim();
        if (matchSingleDim != null) {
            for (String dimNum : matchSingleDim) {
                Map<Long, List<SinglePermInfo>> permInfos = loadSingleDimRecord(modelId, dimNum);
                if (permInfos != null) {
                    singleDimUPermInfo.put(dimNum, permInfos);
                }
            }
        }
        // Both maps are always set, possibly empty, replacing any records held before.
        setMultiDimPermRowRecords(multiDimPermInfo);
        setSingleDimMemberUPermInfo(singleDimUPermInfo);
    }

    /**
     * The cache path is taken only when all permission types are data types and canLoadFromCache
     * allows it. The returned map's only key is the target user's ID, holding one entry per
     * permission type in the order of permTypes. The cache path returns null for an empty cache
     * item, and the caller then skips the dimension; the direct path returns an empty map when
     * parsing gives null.
     */
    protected Map<Long, List<SinglePermInfo>> loadSingleDimRecord(Long modelId, String dimNum) {
        if (!this.hasNotDataPermType && this.canLoadFromCache()) {
            MemberPermCacheItem memberPermCacheItem = DimMembPermCacheContext.getOrCreateSingleDimPerm(
                    modelId, this.getBizModelId(), dimNum, this.getTargetUserId(), this.getRefUserIds(), false);
            if (!memberPermCacheItem.isEmpty()) {
                Map<Long, List<SinglePermInfo>> userPermInfo = new HashMap<>(1);
                List<SinglePermInfo> permInfos = new ArrayList<>(this.permTypes.size());
                for (DimMembPermType permType : this.permTypes) {
                    // For permTypes [READ, WRITE] the list becomes [read info, write info]; a type
                    // read from the cache item fills each slot.
                    if (permType == DimMembPermType.READ) {
                        permInfos.add(new SinglePermInfo(memberPermCacheItem.getSingleDimReadPermInfo()));
                    } else if (permType == DimMembPermType.WRITE) {
                        permInfos.add(new SinglePermInfo(memberPermCacheItem.getSingleDimWritePermInfo()));
                    } else {
                        // 未考虑的权限类型增加空值，以保证permTypes和permInfos下标能对的上
                        permInfos.add(null);
                    }
                }
                // The result is stored only under the target user's ID, though the cache lookup
                // also received the related IDs.
                userPermInfo.put(this.getTargetUserId(), permInfos);
                return userPermInfo;
            } else {
                return null;
            }
        } else {
            Map<Long, List<SinglePermInfo>> permInfos = new HashMap<>(1);
            List<SinglePermInfo> permInfo = DimMembPermUtil.parseSingleDimPerm(
                    modelId, this.getBizModelId(), dimNum,
                    this.getRefUserIds(), this.getPermTypes());
            if (permInfo != null) {
                permInfos.put(getTargetUserId(), permInfo);
            }
            return permInfos;
        }
    }

    /**
     * Unlike single-dimension loading, results stay keyed per user or group ID. On the cache path,
     * IDs with no cache item or no multi-dimension info are dropped, so the map can be empty but
     * never null there.
     */
    protected Map<Long, List<RowRecord>> loadMultiDimRecord(PermDimGroup dimGroup, Long modelId, List<String> dimGroupNums) {
        Map<Long, List<RowRecord>> rowRecords;
        if (!this.hasNotDataPermType && this.canLoadFromCache()) {
            Map<Long, MemberPermCacheItem> userPermInfos = DimMembPermCacheContext
                    .batGetOrCreateMultiPerm(modelId, this.getBizModelId(), dimGroupNums, this.getRefUserIds());
            rowRecords = new HashMap<>(userPermInfos.size());
            for (Map.Entry<Long, MemberPermCacheItem> entry : userPermInfos.entrySet()) {
                if (entry.getValue() != null && entry.getValue().getMultiDimPermInfo() != null) {
                    rowRecords.put(entry.getKey(), entry.getValue().getMultiDimPermInfo());
                }
            }
        } else {
            rowRecords = MembPermRecordUtil
                    .getUserPermRowRecords(modelId, this.getBizModelId(), dimGroupNums, this.getRefUserIds(),
                            this.getPermGroup(), false, true, this.isHasNotDataPermType());
        }
        return rowRecords;
    }

    /**
     * 将维度成员组转换为权限成员项，失败时返回null
     *
     * @param memberGroup 维度编码到成员的映射
     * @return
     */
    protected Map<String, PermMemberItem> toMemberItem(Map<String, MemberItem> memberGroup) {
        // memberGroup itself must not be null, since its size is read before the try block.
        Map<String, PermMemberItem> memberItemMap = new HashMap<>(memberGroup.size());
        try {
            memberGroup.forEach((dimNum, mItem) -> {
                // Member items are resolved in the dimension tree; other items are looked up as
                // custom property values by their member ID.
                if (mItem.isMember()) {
                    MemberTree memberTree = this.getOrLoadDimTree(dimNum);
                    if (memberTree == null) {
                        throw new KDBizException(ResManager.loadResFormat("获取维度失败：%1。",
                                "DimMemberPermHandler_2", "epm-eb-common", dimNum));
                    }
                    Member member;
                    // Number-first items are found by member number, others by member ID; a
                    // non-empty view ID limits the lookup to that view.
                    if (mItem.isNumberFirst()) {
                        member = IDUtils.isEmptyLong(mItem.getViewId())  ?
                                memberTree.getMember(mItem.getMemberNum()) :
                                memberTree.getMember(mItem.getMemberNum(),mItem.getViewId());
                    } else {
                        member = IDUtils.isEmptyLong(mItem.getViewId())  ?
                                memberTree.getMember(mItem.getMemberId()) :
                                memberTree.getMember(mItem.getMemberId(),mItem.getViewId());
                    }
                    if (member == null) {
                        throw new KDBizException(ResManager.loadResFormat("获取维度成员失败：%1-%2",
                                "DimMemberPermHandler_1", "epm-eb-common", dimNum,
                                mItem.isNumberFirst() ? mItem.getMemberNum() : mItem.getMemberId()));
                    }
                    memberItemMap.put(dimNum, new PermMemberItem(true, member));
                } else {
                    CustomPropertyValue propertyValue =
                            this.getMemberPropCache().getPropertyValue(dimNum, mItem.getMemberId());
                    if (propertyValue == null) {
                        throw new KDBizException(ResManager.loadResFormat("获取成员属性值失败：%1-%2。",
                                "DimMemberPermHandler_3", "epm-eb-common", dimNum, mItem.getMemberId()));
                    }
                    memberItemMap.put(dimNum, new PermMemberItem(false, propertyValue));
                }
            });
            return memberItemMap;
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }
    }

    public Map<String, Map<Long, List<SinglePermInfo>>> getSingleDimMemberUPermInfo() {
        return singleDimMemberUPermInfo;
    }

    public void setSingleDimMemberUPermInfo(Map<String, Map<Long, List<SinglePermInfo>>> singleDimMemberUPermInfo) {
        this.singleDimMemberUPermInfo = singleDimMemberUPermInfo;
    }

    /**
     * 获取权限组
     *
     * @return
     */
    public PermGroupEnum getPermGroup() {
        // Uses only the first permission type, as init does; an empty or null permTypes list makes
        // this throw.
        return this.getPermTypes().get(0).getPermGroup();
    }

    /**
     * 能否从二级缓存加载，默认true
     *
     * @return
     */
    public boolean canLoadFromCache() {
        // Overridable hook; returning false sends both loadSingleDimRecord and loadMultiDimRecord
        // to the direct load path.
        return true;
    }

    public boolean isMatchAllDim() {
        return matchAllDim;
    }

    /**
     * Takes effect only when called before init, since matching happens there.
     */
    public void setMatchAllDim(boolean matchAllDim) {
        this.matchAllDim = matchAllDim;
    }

    public Set<String> getLogSign() {
        return logSign;
    }

    /**
     * Null, not empty, when no dimension group matched.
     */
    public List<PermDimGroup> getMatchDimGroup() {
        return matchDimGroup;
    }

    protected void setMatchDimGroup(List<PermDimGroup> matchDimGroup) {
        this.matchDimGroup = matchDimGroup;
    }

    public Set<String> getMatchSingleDim() {
        return matchSingleDim;
    }

    protected void setMatchSingleDim(Set<String> matchSingleDim) {
        this.matchSingleDim = matchSingleDim;
    }
}
