package kd.epm.eb.common.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.membPerm.DimMemberPermChecker;
import kd.epm.eb.common.permission.membPerm.MemberItem;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.UserUtils;

/**
 * Member data permissions of users: checkers, and the members a user has a permission on.
 */
public class DimMembPermHelper {

    /**
     * A checker of the permission over the dataset's dimensions, under the dataset's business
     * model; a null user is the current one.
     */
    public static DimMemberPermChecker getPermChecker(Long modelId, Long datasetId, Long userId, DimMembPermType permType) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        DynamicObject dataset = QueryServiceHelper.queryOne("eb_dataset", "businessmodel", new QFilter("id", "=", datasetId).toArray());
        // A missing dataset gives business model 0 instead of failing.
        Long bizModelId = dataset == null ? 0L : dataset.getLong("businessmodel");
        // The checker covers only the dataset's dimensions.
        List<String> dimNums = modelCacheHelper.getDimensionList(datasetId).stream().map(BaseCache::getNumber).collect(Collectors.toList());
        DimMemberPermChecker checker = new DimMemberPermChecker();
        // One permission type only. A null or empty-looking user id falls back to the current
        // user.
        checker.init(modelCacheHelper, bizModelId, IDUtils.isNull(userId) ? UserUtils.getUserId() : userId,
                Collections.singletonList(permType), dimNums);
        return checker;
    }

    /**
     * The numbers of the dimension's members in the view on which the user has the permission
     * (needHasPerm), or has it not.
     */
    public static Set<String> getPermMembNumbers(Long userId, String dimensionNumber, Long modelId, Long bizModelId, Long viewId,
            DimMembPermType permTypeEnum, boolean needHasPerm) {
        // LinkedHashSet keeps the tree order from getMembers and drops repeated numbers.
        return getPermMembers(userId, dimensionNumber, modelId, bizModelId, viewId, permTypeEnum, needHasPerm).stream()
                .map(Member::getNumber).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * The ids of the dimension's members in the view on which the current user has the permission
     * (needHasPerm), or has it not.
     */
    public static Set<Long> getPermMembIds(String dimensionNumber, Long modelId, Long bizModelId, Long viewId,
            DimMembPermType permTypeEnum, boolean needHasPerm) {
        // Always the current user; use getPermMembNumbers for another one.
        return getPermMembers(UserUtils.getUserId(), dimensionNumber, modelId, bizModelId, viewId, permTypeEnum, needHasPerm).stream()
                .map(Member::getId).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * A new checker for each call. Each member of the whole tree is checked alone, in a
     * one-dimension cell, so the cost grows with the tree size.
     */
    private static List<Member> getPermMembers(Long userId, String dimNum, Long modelId, Long bizModelId, Long viewId,
            DimMembPermType permType, boolean needHasPerm) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        DimMemberPermChecker checker = new DimMemberPermChecker();
        checker.init(modelCacheHelper, bizModelId, userId, Collections.singletonList(permType), Collections.singletonList(dimNum));
        List<Member> members = new ArrayList<>(16);
        for (Member member : modelCacheHelper.getMembers(viewId, dimNum)) {
            MemberItem item = new MemberItem(true, member.getId(), viewId);
            // With needHasPerm true this keeps the permitted members; with false it keeps the
            // rest. Together the two calls give every member exactly once.
            if (checker.check(Collections.singletonMap(dimNum, item)) == needHasPerm) {
                members.add(member);
            }
        }
        return members;
    }
}
