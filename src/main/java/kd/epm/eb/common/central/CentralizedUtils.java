/*
 * Converts lists of dimension members between a display string, a serialized range string and
 * comma-separated number lists, looking members up in the model cache. toRangeJsonString writes
 * each member as "@" followed by a JSON object. The cache-aware mbgRangeString splits that string
 * back into Member objects: it rebuilds property members from the JSON and looks the others up by
 * number. toRangeNumbers and toRangeNumbersPro expand each non-property member into the numbers
 * the cache returns for its full range, add the member itself when it is a leaf, and append
 * property numbers after "##". In toRangeNumbers and mbgRangeString, EB models and the Account
 * dimension use a single view, while other models search the views of the view group.
 */
package kd.epm.eb.common.central;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.model.Member;

import org.apache.commons.lang3.StringUtils;

public class CentralizedUtils {

    public static Map<Long, Map<String, Object>> queryCentralized(Long modelId) {
        return null;
    }


    public static List<ContralBO> parseCentData(Map<Long, Map<String, Object>> memberCache) {
        return null;
    }


    /**
     * Joins member names with commas and no escaping, so names Sales and Cost give "Sales,Cost"
     * and an empty list gives an empty string.
     */
    public static String toRangeStringShow(List<Member> members) {
        return StringUtils.join(members.stream().map(e -> e.getName()).collect(Collectors.toList()), ",");
    }

    /**
     * Each member becomes "@" plus a JSON object, so two members give "@{...}@{...}" and an empty
     * list gives "". Because the string starts with "@", splitting on "@" yields an empty first
     * piece, which both mbgRangeString overloads skip.
     */
    public static String toRangeJsonString(List<Member> members) {
        StringBuilder sb = new StringBuilder();

        for (Member member : members) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", member.getName());
            jsonObject.put("number", member.getNumber());
            // Only property members carry pro and id, because the decoder rebuilds them straight
            // from the JSON while ordinary members are looked up again by number.
            if (member.isProperty()) {
                jsonObject.put("pro", "1");
                jsonObject.put("id", member.getId());
            }
            String memberJson = jsonObject.toJSONString();
            sb.append("@").append(memberJson);
        }
        return sb.toString();
    }

    /**
     * Returns "n1,n2##p1,p2": the numbers of the expanded non-property members, then "##" and the
     * raw property numbers, but only when property members exist. The numbers pass through a
     * HashSet, so duplicates from overlapping ranges collapse and their order is not fixed.
     */
    public static String toRangeNumbers(IModelCacheHelper modelCache, String dimensionNumber, Long businessModelId, List<Member> members) {
        HashSet<String> numbers = new HashSet<>();
        // 主视图id
        Long viewId = modelCache.getViewByBusModelAndDimNumber(businessModelId, dimensionNumber);
        for (Member member : members) {
            if (member.isProperty()) {
                continue;
            }
            // A missing or empty range in the main view sends the member to the fallback branch
            // below.
            List<kd.epm.eb.common.cache.impl.Member> rangeMembers = modelCache.getMember(dimensionNumber, viewId, member.getNumber(), RangeEnum.ALL.getIndex());
            if (rangeMembers != null && !rangeMembers.isEmpty()) {
                numbers.addAll(rangeMembers.stream().map(BaseCache::getNumber).collect(Collectors.toSet()));
                // The member's own number is added only when it is a leaf; for a non-leaf only the
                // range result counts.
                kd.epm.eb.common.cache.impl.Member myself = modelCache.getMember(dimensionNumber, viewId, member.getNumber());
                if (myself != null && myself.isLeaf()) {
                    numbers.add(myself.getNumber());
                }
            } else {
                // EB models and the Account dimension get no fallback, so a member unresolved in
                // the main view adds no numbers.
                if (modelCache.getModelobj().isModelByEB() || SysDimensionEnum.Account.getNumber().equals(dimensionNumber)) {
                    continue;
                }
                // Other models try each view of the view group, or view 0 when there is no view
                // group, and stop at the first view that resolves the member.
                List<Long> views = modelCache.getViewGroupViewsByBusModelAndDimNumber(businessModelId, dimensionNumber);
                for (Long view : views == null ? Collections.singletonList(0L) : views) {
                    rangeMembers = modelCache.getMember(dimensionNumber, view, member.getNumber(), RangeEnum.ALL.getIndex());
                    if (rangeMembers != null && !rangeMembers.isEmpty()) {
                        numbers.addAll(rangeMembers.stream().map(BaseCache::getNumber).collect(Collectors.toSet()));
                        kd.epm.eb.common.cache.impl.Member myself = modelCache.getMember(dimensionNumber, view, member.getNumber());
                        if (myself != null && myself.isLeaf()) {
                            numbers.add(myself.getNumber());
                        }
                        break;
                    }
                }
            }
        }
        // When nothing resolved the string stays empty, so a property-only input such as P gives
        // "##P".
        String rangeStr = "";
        if (!numbers.isEmpty()) {
            rangeStr = numbers.stream().collect(Collectors.joining(","));
        }
        // Example: A resolves to range A1,A2 and P is a property, giving "A1,A2##P"; without P the
        // result is just "A1,A2" with no separator.
        if (members.stream().anyMatch(k -> k.isProperty())) {
            String proNumStr = members.stream().filter(Member::isProperty).map(Member::getNumber).collect(Collectors.joining(","));
            rangeStr += "##" + proNumStr;
        }
        return rangeStr;
    }

    /**
     * Works like toRangeNumbers but for a single given view, and it always appends "##", even when
     * there are no properties ("A1,A2##").
     */
    public static String toRangeNumbersPro(IModelCacheHelper modelCache, String dimensionNumber, Long viewId, List<OrgMemberDto> members) {
        HashSet<String> numbers = new HashSet<>();
        // Members whose type is "property" are set aside; every other type, including null, is
        // expanded through the cache.
        List<OrgMemberDto> memberList = members.stream().filter(k -> !"property".equals(k.getType())).collect(Collectors.toList());
        for (OrgMemberDto member : memberList) {
            List<kd.epm.eb.common.cache.impl.Member> rangeMembers = modelCache.getMember(dimensionNumber, viewId, member.getNumber(), RangeEnum.ALL.getIndex());
            // A null range is skipped, but unlike toRangeNumbers an empty one does not skip the
            // own-member lookup below, and no other view is tried.
            if (rangeMembers != null) {
                numbers.addAll(rangeMembers.stream().map(BaseCache::getNumber).collect(Collectors.toSet()));
            }
            kd.epm.eb.common.cache.impl.Member myself = modelCache.getMember(dimensionNumber, viewId, member.getNumber());
            if (myself != null && myself.isLeaf()) {
                numbers.add(myself.getNumber());
            }
        }
        List<OrgMemberDto> propertyList = members.stream().filter(k -> "property".equals(k.getType())).collect(Collectors.toList());
        // Empty input gives just "##".
        return org.apache.commons.lang3.StringUtils.join(numbers, ",") + "##" + propertyList.stream().map(OrgMemberDto::getNumber).collect(Collectors.joining(","));
    }

    /**
     * Reduces a serialized range string to comparison keys without the cache: "pro=<id>" for
     * entries whose pro is "1", and the number for all others. For example
     * "@{"number":"A"}@{"pro":"1","id":5}" gives {"A","pro=5"}. memberString must be non-null.
     */
    public static Set<String> mbgRangeString(String memberString) {
        String[] splits = memberString.split("@");
        Set<String> members = new HashSet<>();
        for (String split : splits) {
            if (!StringUtils.isEmpty(split)) {
                JSONObject jsonObject = JSON.parseObject(split);
                if (jsonObject.containsKey("pro") && "1".equals(jsonObject.getString("pro"))) {
                    members.add(StringUtils.join(new String[]{"pro", jsonObject.getString("id")}, "="));
                } else {
                    members.add(jsonObject.getString("number"));
                }
            }
        }
        return members;
    }

    /**
     * Decodes a string from toRangeJsonString into Member objects; null or empty input returns an
     * immutable empty list. Entries with any pro key become property members built from the JSON
     * id, name and number, while the others are looked up by number and dropped when the cache has
     * no match.
     */
    public static List<Member> mbgRangeString(IModelCacheHelper modelCache, String dimNumber, Long businessModelId, String memberString) {
        if (StringUtils.isEmpty(memberString)) {
            return Collections.emptyList();
        }
        String[] splits = memberString.split("@");
        List<Member> members = new ArrayList<>(splits.length);
        for (String split : splits) {
            if (!StringUtils.isEmpty(split)) {
                JSONObject jsonObject = JSON.parseObject(split);
                if (jsonObject.containsKey("pro")) {
                    members.add(new Member(jsonObject.getLong("id"), jsonObject.getString("name"), jsonObject.getString("number"), true));
                } else {
                    // EB models and the Account dimension look the number up with a null view.
                    if (modelCache.getModelobj().isModelByEB() || SysDimensionEnum.Account.getNumber().equals(dimNumber)) {
                        kd.epm.eb.common.cache.impl.Member member = modelCache.getMember(dimNumber, null, jsonObject.getString("number"));
                        if (member != null) {
                            members.add(new Member(member.getId(), member.getName(), member.getNumber()));
                        }
                    } else {
                        // Other models check every view of the view group instead of stopping at
                        // the first match; a member found in several views with the same id is
                        // added once, while different ids are each added.
                        List<Long> views = modelCache.getViewGroupViewsByBusModelAndDimNumber(businessModelId, dimNumber);
                        if (views != null) {

                            for (Long viewId : views) {
                                kd.epm.eb.common.cache.impl.Member member = modelCache.getMember(dimNumber, viewId, jsonObject.getString("number"));
                                if (member != null) {
                                    // The id check runs against every member collected so far,
                                    // including those from earlier entries; a cached member with a
                                    // null id is always added.
                                    if (members.stream().noneMatch(k -> member.getId() != null && member.getId().equals(k.getId()))) {
                                        members.add(new Member(member.getId(), member.getName(), member.getNumber()));
                                    }
                                }
                            }

                        } else {
                            // Without a view group, view 0 is used, as in toRangeNumbers.
                            kd.epm.eb.common.cache.impl.Member member = modelCache.getMember(dimNumber, 0L, jsonObject.getString("number"));
                            if (member != null) {
                                if (members.stream().noneMatch(k -> member.getId() != null && member.getId().equals(k.getId()))) {
                                    members.add(new Member(member.getId(), member.getName(), member.getNumber()));
                                }
                            }
                        }
                    }

                }
            }
        }
        return members;
    }
}
