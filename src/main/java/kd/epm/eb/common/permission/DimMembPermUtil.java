package kd.epm.eb.common.permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.perm.RowRecord;
import kd.epm.eb.common.cache.impl.perm.SinglePermInfo;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.AccountMemberTree;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.MemberTree;
import kd.epm.eb.common.permission.pojo.PermDimGroup;
import kd.epm.eb.common.pojo.BasedataPojo;

/**
 * Member data permissions: the dimensions and dimension groups under permission control, their
 * member trees, and what the records give in them. A dimension's short number is the shortnumber
 * of its epm_dimension row; a dimension is under control when that row has membpermctrl set; a
 * dimension group is an eb_permdimgroup row (model, entryentity rows: dimension).
 */
public class DimMembPermUtil {

    /**
     * The business model under which the data permissions on a dimension are kept: the members of
     * Account belong to the datasets of one business model, so its permissions are kept per
     * business model; those on any other dimension hold in every business model of the model and
     * are kept under 0.
     */
    public static Long switchBizModelId(Long bizCtrlRangeId, String dimNum, Long modelId) {
        // Any dimension number other than Account's, null included, gives 0.
        return SysDimensionEnum.Account.getNumber().equals(dimNum) ? bizCtrlRangeId : 0L;
    }

    /**
     * The member tree of each dimension as the business model sees it, by dimension number; a
     * dimension the model lacks has none.
     */
    public static Map<String, MemberTree> getDimViewMap(Collection<String> dimNums, IModelCacheHelper modelCacheHelper, Long bizModelId) {
        // Dimensions missing from the model are skipped, so the map can hold fewer entries than
        // dimNums.
        Map<String, MemberTree> dimTrees = new HashMap<>(dimNums.size());
        for (String dimNum : dimNums) {
            Dimension dimension = modelCacheHelper.getDimension(dimNum);
            if (dimension != null) {
                // Account gets its own tree type, built with the business model, because its
                // members are split by dataset.
                dimTrees.put(dimNum, SysDimensionEnum.Account.getNumber().equals(dimNum)
                        ? new AccountMemberTree(dimension, bizModelId) : new MemberTree(dimension, bizModelId));
            }
        }
        return dimTrees;
    }

    /**
     * The model's dimensions under member permission control, in the model's order.
     */
    public static List<Dimension> getPermControlDim(Long modelId) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        List<Dimension> dimensions = new ArrayList<>(16);
        // Only rows with membpermctrl set, ordered by dseq. Numbers the cache does not know are
        // dropped below.
        QFilter filter = new QFilter("model", "=", modelId).and("membpermctrl", "=", true);
        for (DynamicObject row : QueryServiceHelper.query("epm_dimension", "number", filter.toArray(), "dseq")) {
            Dimension dimension = modelCacheHelper.getDimension(row.getString("number"));
            if (dimension != null) {
                dimensions.add(dimension);
            }
        }
        return dimensions;
    }

    /**
     * Whether a permission type is outside the data group.
     */
    public static boolean hasNotDataPermType(List<DimMembPermType> permTypes) {
        // An empty list gives false.
        return permTypes.stream().anyMatch(permType -> permType.getPermGroup() != PermGroupEnum.DATA);
    }

    /**
     * The model's dimension groups, whose members are given in combinations, each with its
     * dimensions in the order of its entry.
     */
    public static List<PermDimGroup> getPermControlDimGroup(Long modelId) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        List<PermDimGroup> dimGroups = new ArrayList<>(16);
        for (DynamicObject group : BusinessDataServiceHelper.load("eb_permdimgroup", "id,entryentity",
                new QFilter("model", "=", modelId).toArray())) {
            List<BasedataPojo> dims = new ArrayList<>(4);
            for (DynamicObject row : group.getDynamicObjectCollection("entryentity")) {
                // Entry rows whose dimension the cache lacks are left out. This keeps the group's
                // dimensions and its short numbers in step.
                Dimension dimension = modelCacheHelper.getDimension(row.getLong("dimension_id"));
                if (dimension != null) {
                    dims.add(dimension);
                }
            }
            List<String> dimNums = dims.stream().map(BasedataPojo::getNumber).collect(Collectors.toList());
            // The short numbers are joined in entry order, not sorted, because false is passed.
            dimGroups.add(new PermDimGroup(dims, getDimShortNumsStr(toShortNums(modelCacheHelper, dimNums), false)));
        }
        return dimGroups;
    }

    /**
     * What the users (a user and his user groups) are given in one dimension, one info for each
     * permission type, in the order of the types. Data permissions are read under
     * switchBizModelId, the others under the business model as given.
     */
    public static List<SinglePermInfo> parseSingleDimPerm(Long modelId, Long bizModelId, String dimNum,
            List<Long> refUserIds, List<DimMembPermType> permTypes) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        // With a single dimension, the string is just its short number, with no "!!".
        String dimShortNumsStr = getDimShortNumsStr(toShortNums(modelCacheHelper, Collections.singletonList(dimNum)), false);
        // Records are loaded once per permission group, so types in the same group share one
        // query.
        Map<PermGroupEnum, List<DimMembPermRecord>> groupRecords = new EnumMap<>(PermGroupEnum.class);
        List<SinglePermInfo> permInfos = new ArrayList<>(permTypes.size());
        for (DimMembPermType permType : permTypes) {
            PermGroupEnum permGroup = permType.getPermGroup();
            // Only the data group switches the business model. Account data permissions are read
            // under the business model and all others under 0. Every other group reads under
            // bizModelId.
            List<DimMembPermRecord> records = groupRecords.computeIfAbsent(permGroup, group -> MembPermRecordUtil.getPermRecords(modelId,
                    group == PermGroupEnum.DATA ? switchBizModelId(bizModelId, dimNum, modelId) : bizModelId,
                    dimShortNumsStr, refUserIds, group));
            SinglePermInfo permInfo = new SinglePermInfo();
            for (DimMembPermRecord record : records) {
                for (DimMembPermDetailRecord[] row : record.getAllDetailRecords().values()) {
                    // Only the first cell of each row is read, since one dimension is asked for.
                    // Rows without that cell are skipped.
                    if (row[0] != null && permType.hasPerm(row[0].getPermVal())) {
                        addToPermInfo(permInfo, modelCacheHelper, dimNum, row[0], permGroup);
                    }
                }
            }
            permInfos.add(permInfo);
        }
        return permInfos;
    }

    /**
     * A record row as a RowRecord over the group's dimensions; null when a cell is missing or its
     * member is no longer there.
     */
    static RowRecord toRowRecord(IModelCacheHelper modelCacheHelper, List<String> dimNums, DimMembPermDetailRecord[] row,
            PermGroupEnum permGroup) {
        // The row's permission value comes from its first cell, or 0 when that cell is missing.
        RowRecord rowRecord = new RowRecord(row[0] == null ? 0 : row[0].getPermVal());
        for (int i = 0; i < dimNums.size(); i++) {
            SinglePermInfo cell = new SinglePermInfo();
            // The bound is checked before row[i] is read. A row shorter than dimNums gives null
            // instead of an index error.
            if (i >= row.length || row[i] == null || !addToPermInfo(cell, modelCacheHelper, dimNums.get(i), row[i], permGroup)) {
                return null;
            }
            rowRecord.putCell(dimNums.get(i), cell);
        }
        return rowRecord;
    }

    /**
     * Adds the cell's property value, or its member by number; the member reaches its descendants
     * under the manager group, and under the data group when the row has DATAPERMEXTENDS. False
     * when the member is no longer there.
     */
    private static boolean addToPermInfo(SinglePermInfo permInfo, IModelCacheHelper modelCacheHelper, String dimNum,
            DimMembPermDetailRecord cell, PermGroupEnum permGroup) {
        if (!cell.isMember()) {
            // Property values are kept by id and not looked up in the cache, so they always count
            // as present.
            permInfo.addPropValue(cell.getMemberId());
            return true;
        }
        // Looked up in the view that the cell names.
        Member member = modelCacheHelper.getMember(dimNum, cell.getViewId(), cell.getMemberId());
        if (member == null) {
            return false;
        }
        // The manager group always reaches descendants. The data group reaches them only when the
        // cell carries DATAPERMEXTENDS.
        permInfo.addMember(member.getNumber(),
                permGroup == PermGroupEnum.MANAGER || DimMembPermType.DATAPERMEXTENDS.hasPerm(cell.getPermVal()));
        return true;
    }

    /**
     * The short numbers of the model's dimensions, in the order of the numbers.
     */
    public static List<String> toShortNums(IModelCacheHelper modelCacheHelper, List<String> dimNums) {
        // The filter uses the cached model's id, so only this model's dimensions match.
        QFilter filter = new QFilter("model", "=", modelCacheHelper.getModelobj().getId()).and("number", "in", dimNums);
        Map<String, String> shortNums = new HashMap<>(dimNums.size());
        QueryServiceHelper.query("epm_dimension", "number,shortnumber", filter.toArray())
                .forEach(row -> shortNums.put(row.getString("number"), row.getString("shortnumber")));
        // A number the model lacks maps to null, so each result keeps the position of its number.
        return dimNums.stream().map(shortNums::get).collect(Collectors.toList());
    }

    /**
     * The short numbers joined by "!!", as records keep them; sorted first when asked.
     */
    public static String getDimShortNumsStr(List<String> shortNums, boolean sort) {
        if (sort) {
            // Sorting builds a new list, so the caller's list keeps its order. For example, [b, a]
            // gives a!!b.
            shortNums = shortNums.stream().sorted().collect(Collectors.toList());
        }
        return String.join("!!", shortNums);
    }

    /**
     * Whether one member contains the other: the same member (by number, so across views), or an
     * ancestor of the other when it reaches its descendants (containChild of that member).
     */
    public static boolean checkMembersContains(Member member1, Member member2, boolean containChild1, boolean containChild2) {
        // A null member contains nothing and is contained by nothing.
        if (member1 == null || member2 == null) {
            return false;
        }
        // && binds tighter than ||, so each containChild flag guards only its own ancestor check.
        return member1.getNumber().equals(member2.getNumber()) || containChild1 && isAncestor(member1, member2)
                || containChild2 && isAncestor(member2, member1);
    }

    private static boolean isAncestor(Member ancestor, Member member) {
        // Compares by number, like the equality check above, up to the root.
        for (Member parent = member.getParent(); parent != null; parent = parent.getParent()) {
            if (parent.getNumber().equals(ancestor.getNumber())) {
                return true;
            }
        }
        return false;
    }
}
