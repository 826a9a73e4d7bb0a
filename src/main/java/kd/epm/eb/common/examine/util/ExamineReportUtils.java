/*
 * Turns rule-check reports and dimension-to-member maps into forms other code uses: a deduplicated
 * set of failing member-number combinations, a test of a cell against a rule item, and readable
 * name strings or dimension/member name pairs. getNoPassMemberGroupV1 fetches the model cache by
 * the report's model id, while the two name builders take a cache helper from the caller. None of
 * the methods keeps state between calls.
 */
package kd.epm.eb.common.examine.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.examine.bo.ExamineCheckMemGroup;
import kd.epm.eb.common.examine.bo.ExamineCheckRangeItemPojo;
import kd.epm.eb.common.examine.bo.ExamineCheckRangePojo;
import kd.epm.eb.common.examine.bo.ExamineItem;
import kd.epm.eb.common.examine.domain.report.ExamineCheckReportDetail;
import kd.epm.eb.common.examine.domain.report.ExamineCheckReportV1;
import kd.epm.eb.common.examine.enums.ExamineCheckResultEnum;
import kd.epm.eb.common.utils.base.JsonUtils;

public class ExamineReportUtils {

    /**
     *
     * 数组格式：[编码1,编码2,编码3]
     *
     * @param examineCheckReportV1 规则检查报告
     *
     * @return 未通过的成员编码组
     */
    public static List<ExamineCheckMemGroup> getNoPassMemberGroupV1(ExamineCheckReportV1 examineCheckReportV1) {
        // Reports that were not examined or that passed have no failing members, so they return an
        // empty list before the model cache is touched.
        ExamineCheckResultEnum examineCheckResultEnum = examineCheckReportV1.getExamineCheckResultEnum();
        if (examineCheckResultEnum == ExamineCheckResultEnum.NoExamine
                || examineCheckResultEnum == ExamineCheckResultEnum.Pass) {
            return Collections.emptyList();
        }
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(examineCheckReportV1.getModelId());
        // The dataset's dimension order fixes where each member number sits in every key and array
        // below, matching the order of dimNums.
        List<Dimension> dimensionList = modelCacheHelper.getDimensionList(examineCheckReportV1.getDataSetId());

        final String[] dimNums = dimensionList.stream().map(BaseCache::getNumber).toArray(String[]::new);

        List<ExamineCheckMemGroup> noPassExamineCheckMemGroup = Lists.newArrayListWithExpectedSize(16);

        // A set is used so that details with the same member combination give one entry; the set
        // keeps no order, so the arrays do not follow detail order.
        Set<String> memberKeys = Sets.newHashSetWithExpectedSize(1024);

        StringBuilder sb = new StringBuilder();

        // Any other result yields exactly one group, added before the loop, so it is returned even
        // when no detail contributes a key.
        ExamineCheckMemGroup examineCheckMemGroup = new ExamineCheckMemGroup(dimNums, examineCheckReportV1.getExamineNumber());
        noPassExamineCheckMemGroup.add(examineCheckMemGroup);
        for (ExamineCheckReportDetail examineCheckReportDetail : examineCheckReportV1.getExamineCheckReportDetailList()) {
            Map<String, String> dimRange = examineCheckReportDetail.getDimRange();
            if (dimRange == null || dimRange.isEmpty()) {
                continue;
            }
            // The builder is reused across details and must be cleared first; a dimension absent
            // from dimRange appends the text null. Example: dimensions Entity, Account with
            // {Entity:E1, Account:A1} build E1|A1|, and dropping the last character leaves E1|A1.
            sb.setLength(0);
            for (Dimension dimension: dimensionList) {
                String memNumber = dimRange.get(dimension.getNumber());
                sb.append(memNumber).append('|');
            }
            sb.setLength(sb.length() - 1);
            memberKeys.add(sb.toString());

        }
        // The pipe is escaped because split takes a regex, so E1|A1 becomes [E1, A1], aligned with
        // dimNums.
        examineCheckMemGroup.setMemberKeys(memberKeys.stream().map(memberKey -> memberKey.split("\\|"))
                .collect(Collectors.toList()));
        return noPassExamineCheckMemGroup;
    }

    /**
     * 单元格的每个维度成员须与规则项的成员一致；规则项未指定的维度，成员须在迭代范围内
     */
    public static boolean checkRelate(Map<String, String> cell, ExamineItem examineItem,
                                      Map<String, Set<String>> iterScope) {
        // Cell dimensions are checked one at a time, and the first mismatch returns false; an
        // empty cell returns true.
        Map<String, String> members = examineItem.getMembers();
        for (Map.Entry<String, String> entry : cell.entrySet()) {
            String dimNumber = entry.getKey();
            String cellMemNumber = entry.getValue();
            String itemMemNumber = members.get(dimNumber);
            // The item does not fix this dimension. With no iteration scope for it, any member
            // passes; otherwise the scope set must hold the cell member. Example: item
            // {Account:A1}, scope {Entity:[E1,E2]} and cell {Account:A1, Entity:E3} fail on
            // Entity.
            if (itemMemNumber == null) {
                Set<String> scopeMembers = iterScope.get(dimNumber);
                if (scopeMembers == null) {
                    continue;
                }
                if (scopeMembers.contains(cellMemNumber)) {
                    continue;
                }
                return false;
            }
            // A dimension fixed by the item needs an exact member-number match.
            if (cellMemNumber.equals(itemMemNumber)) {
                continue;
            }
            return false;
        }
        return true;
    }

    public static Map<String, String> getDimensionAndMemberNumberMap(String dimRangeString) {
        // The anonymous TypeReference subclass keeps the HashMap<String, String> type, so the JSON
        // object is read as string keys mapped to string values.
        return JsonUtils.readValue(dimRangeString, new TypeReference<HashMap<String, String>>() {
        });
    }

    public static String getDimRangeString(Map<String, String> dimensionAndMemberNumberMap,
                                           IModelCacheHelper modelCacheHelper) {
        List<String> memberNameStringList = new ArrayList<>(dimensionAndMemberNumberMap.size());
        for (Map.Entry<String, String> entry : dimensionAndMemberNumberMap.entrySet()) {
            // Members are looked up by dimension number and member number in any view. Members
            // that are not found are skipped, and names follow the map's iteration order.
            Member member = modelCacheHelper.getMemberByAnyView(entry.getKey(), entry.getValue());
            if (member == null) {
                continue;
            }
            memberNameStringList.add(member.getName());
        }
        // When nothing resolves, the result is empty. Otherwise names are joined with slashes, so
        // members named East and Sales give East/Sales.
        if (memberNameStringList.isEmpty()) {
            return "";
        }
        return String.join("/", memberNameStringList);
    }

    public static ExamineCheckRangePojo getExamineCheckRangePojo(Map<String, String> dimensionAndMemberNumberMap,
                                                                 IModelCacheHelper modelCacheHelper) {
        ExamineCheckRangePojo examineCheckRangePojo = new ExamineCheckRangePojo();
        List<ExamineCheckRangeItemPojo> examineCheckRangeItemPojoList =
                new ArrayList<ExamineCheckRangeItemPojo>(dimensionAndMemberNumberMap.size());
        // The list is attached before it is filled, so the returned pojo holds every item added
        // below. An empty input, or no resolved member, leaves it empty.
        examineCheckRangePojo.setExamineCheckRangeItemPojoList(examineCheckRangeItemPojoList);
        for (Map.Entry<String, String> entry : dimensionAndMemberNumberMap.entrySet()) {
            Member member = modelCacheHelper.getMemberByAnyView(entry.getKey(), entry.getValue());
            if (member == null) {
                continue;
            }

            // A member without a dimension is skipped as well, so each item carries both a
            // dimension name and a member name.
            Dimension dimension = member.getDimension();
            if (dimension == null) {
                continue;
            }

            ExamineCheckRangeItemPojo examineCheckRangeItemPojo = new ExamineCheckRangeItemPojo();
            examineCheckRangeItemPojoList.add(examineCheckRangeItemPojo);
            examineCheckRangeItemPojo.setDimensionNameString(dimension.getName());
            examineCheckRangeItemPojo.setMemberNameString(member.getName());
        }
        return examineCheckRangePojo;
    }
}
