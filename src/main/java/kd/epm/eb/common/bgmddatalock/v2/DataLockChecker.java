/*
 * Loads the data lock cases of one model and business model, with their cube lock rules, into a
 * nested map (case id, then rule name, then dimension number, then member set), and answers
 * whether a member combination or scope is locked. Instances come from initByBizModel, which
 * passes the model cache to Builder.init; the checks only read the map that init fills. Each check
 * first filters a case by the version, data type and audit trail of the case's first rule, then
 * tests budget period and entity against every rule in that case. Member arrays use the fixed
 * order budget period, version, data type, audit trail, entity, the same order Builder reads from
 * each rule's member lists.
 */
package kd.epm.eb.common.bgmddatalock.v2;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.olapdao.BgmdShrekLockDao;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.QFBuilder;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 数据锁定校验器. 根据业务模型进行初始化
 *
 *  进行根据业务模型初始化，获取业务模型相关的所有锁定数据
 *
 *  循环遍历是否与当前锁定规则有交集
 */
public class DataLockChecker implements IDataLockChecker {

    private static final Log log = LogFactory.getLog(DataLockChecker.class);

    // 锁定方案Id ： 规则名称 ： 维度信息
    private Map<Long, Map<String, Map<String, Set<String>>>> caseLockMap = new HashMap<>(16);

    /**
     * Id of the cache's model object, copied in by Builder.init rather than the modelId argument
     * itself.
     */
    private Long modelId;
    private Long bizModelId;

    /**
     * Gets or creates the model cache for modelId and builds a checker for bizModelId; when the
     * business model has no lock cases, the result reports isEmpty() as true.
     */
    public static DataLockChecker initByBizModel(Long modelId, Long bizModelId){
        //获取当前modelId对应的ModelCache
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        //加载业务模型下的锁定方案及锁定规则
        return new Builder().init(modelCache,bizModelId);
    }

    @Override
    public boolean isDataLock(Map<String, String> dimMemberMap) {

        // Index positions must match isDataLock(String[]). A missing key leaves null in its slot,
        // and the containment checks that follow then miss for that slot.
        String[] members = new String[]{
                dimMemberMap.get(SysDimensionEnum.BudgetPeriod.getNumber()),
                dimMemberMap.get(SysDimensionEnum.Version.getNumber()),
                dimMemberMap.get(SysDimensionEnum.DataType.getNumber()),
                dimMemberMap.get(SysDimensionEnum.AuditTrail.getNumber()),
                dimMemberMap.get(SysDimensionEnum.Entity.getNumber())
        };
        return isDataLock(members);
    }

    /**
     * Scope form of the check: returns true when some rule of some case shares at least one member
     * with the input in every one of the five dimensions. If any dimension set is missing or
     * empty, it logs a warning and returns false instead of treating the scope as unlocked or
     * locked everywhere.
     */
    @Override
    public boolean isDataLockScope(Map<String, Set<String>> dimMemberScope) {
        Set<String> inBpSet = dimMemberScope.get(SysDimensionEnum.BudgetPeriod.getNumber());
        Set<String> inVersionSet = dimMemberScope.get(SysDimensionEnum.Version.getNumber());
        Set<String> inDataTypeSet = dimMemberScope.get(SysDimensionEnum.DataType.getNumber());
        Set<String> inAuditSet = dimMemberScope.get(SysDimensionEnum.AuditTrail.getNumber());
        Set<String> inEntitySet = dimMemberScope.get(SysDimensionEnum.Entity.getNumber());
        if (CollectionUtils.isEmpty(inBpSet)
                || CollectionUtils.isEmpty(inVersionSet)
                || CollectionUtils.isEmpty(inDataTypeSet)
                || CollectionUtils.isEmpty(inAuditSet)
                || CollectionUtils.isEmpty(inEntitySet)) {
            log.warn("入参不正确，不判断锁定");
            return false;
        }

        for (Map.Entry<Long, Map<String, Map<String, Set<String>>>> caseEntry : caseLockMap.entrySet()) {

            Map<String, Map<String, Set<String>>> itemLockMap = caseEntry.getValue();

            if(MapUtils.isNotEmpty(itemLockMap)) {

                // The case is represented by whichever rule its HashMap yields first. Only that
                // rule's version, data type and audit trail sets decide whether the rest of the
                // case is examined.
                Map<String, Set<String>> firstRuleMap = itemLockMap.entrySet().iterator().next().getValue();

                Set<String> versionSet = firstRuleMap.get(SysDimensionEnum.Version.getNumber());
                Set<String> dataTypeSet = firstRuleMap.get(SysDimensionEnum.DataType.getNumber());
                Set<String> auditSet = firstRuleMap.get(SysDimensionEnum.AuditTrail.getNumber());

                //若当前规则的其他维度在方案中不存在则跳过
                if(versionSet.stream().noneMatch(inVersionSet::contains)
                        || dataTypeSet.stream().noneMatch(inDataTypeSet::contains)
                        || auditSet.stream().noneMatch(inAuditSet::contains)) continue;
            }

            // Within a passing case, a rule locks the scope when its budget periods overlap the
            // input periods and its entities overlap the input entities. For example, rule periods
            // {P1,P2} against input {P2,P3} overlap on P2.
            for (Map.Entry<String, Map<String, Set<String>>> itemEntry : caseEntry.getValue().entrySet()) {

                Map<String, Set<String>> lockMap = itemEntry.getValue();

                Set<String> bpSet = lockMap.get(SysDimensionEnum.BudgetPeriod.getNumber());
                Set<String> entitySet = lockMap.get(SysDimensionEnum.Entity.getNumber());

                //有锁定
                if(bpSet.stream().noneMatch(inBpSet::contains) || entitySet.stream().noneMatch(inEntitySet::contains)) continue;

                // Returns at the first overlapping rule, so no further cases are scanned.
                return true;
            }
        }

        return false;
    }

    /**
     * Same test as isDataLock(String[]), but also reports which case matched. Case iteration
     * follows HashMap order, so when several cases match, which id is returned is not fixed; with
     * no match it returns (false, 0L).
     */
    @Override
    public Pair<Boolean, Long> isDataLockWithCase(Map<String, String> dimMemberMap) {

        String[] members = new String[]{
                dimMemberMap.get(SysDimensionEnum.BudgetPeriod.getNumber()),
                dimMemberMap.get(SysDimensionEnum.Version.getNumber()),
                dimMemberMap.get(SysDimensionEnum.DataType.getNumber()),
                dimMemberMap.get(SysDimensionEnum.AuditTrail.getNumber()),
                dimMemberMap.get(SysDimensionEnum.Entity.getNumber())
        };

        for (Map.Entry<Long, Map<String, Map<String, Set<String>>>> caseEntry : caseLockMap.entrySet()) {

            Long caseId = caseEntry.getKey();

            Map<String, Map<String, Set<String>>> itemLockMap = caseEntry.getValue();

            if(MapUtils.isNotEmpty(itemLockMap)) {

                Map<String, Set<String>> firstRuleMap = itemLockMap.entrySet().iterator().next().getValue();

                Set<String> versionSet = firstRuleMap.get(SysDimensionEnum.Version.getNumber());
                Set<String> dataTypeSet = firstRuleMap.get(SysDimensionEnum.DataType.getNumber());
                Set<String> auditSet = firstRuleMap.get(SysDimensionEnum.AuditTrail.getNumber());

                if(!versionSet.contains(members[1]) || !dataTypeSet.contains(members[2]) || !auditSet.contains(members[3])) continue;
            }

            for (Map.Entry<String, Map<String, Set<String>>> itemEntry : caseEntry.getValue().entrySet()) {

                Map<String, Set<String>> lockMap = itemEntry.getValue();

                Set<String> bpSet = lockMap.get(SysDimensionEnum.BudgetPeriod.getNumber());
                Set<String> entitySet = lockMap.get(SysDimensionEnum.Entity.getNumber());

                //有锁定
                if(!bpSet.contains(members[0]) || !entitySet.contains(members[4])) continue;

                return Pair.of(true,caseId);

            }
        }

        return Pair.of(false,0L);
    }

    /**
     * Exact-member check. Index 0 is the budget period, 1 the version, 2 the data type, 3 the
     * audit trail and 4 the entity. The cell is locked when a case passes the version, data type
     * and audit filter and any of its rules contains both the period and the entity.
     */
    @Override
    public boolean isDataLock(String[] members) {

        for (Map.Entry<Long, Map<String, Map<String, Set<String>>>> caseEntry : caseLockMap.entrySet()) {

            Map<String, Map<String, Set<String>>> itemLockMap = caseEntry.getValue();

            // A case whose rule map is empty skips the filter, but its inner loop has nothing to
            // test, so it never locks anything.
            if(MapUtils.isNotEmpty(itemLockMap)) {

                Map<String, Set<String>> firstRuleMap = itemLockMap.entrySet().iterator().next().getValue();

                Set<String> versionSet = firstRuleMap.get(SysDimensionEnum.Version.getNumber());
                Set<String> dataTypeSet = firstRuleMap.get(SysDimensionEnum.DataType.getNumber());
                Set<String> auditSet = firstRuleMap.get(SysDimensionEnum.AuditTrail.getNumber());

                if(!versionSet.contains(members[1]) || !dataTypeSet.contains(members[2]) || !auditSet.contains(members[3])) continue;
            }

            for (Map.Entry<String, Map<String, Set<String>>> itemEntry : itemLockMap.entrySet()) {

                Map<String, Set<String>> lockMap = itemEntry.getValue();

                Set<String> bpSet = lockMap.get(SysDimensionEnum.BudgetPeriod.getNumber());
                Set<String> entitySet = lockMap.get(SysDimensionEnum.Entity.getNumber());

                //有锁定
                if(bpSet.contains(members[0]) && entitySet.contains(members[4])) return true;
            }
        }

        return false;
    }

    @Override
    public boolean isEmpty() {
        // True when no case had any lock rule in the cube, because Builder only stores cases with
        // at least one matching rule name.
        return caseLockMap.isEmpty();
    }

    public Long getModelId() {
        return modelId;
    }

    public Long getBizModelId() {
        return bizModelId;
    }

    static class Builder {

        public DataLockChecker init(IModelCacheHelper modelCache, Long bizModelId){

            DataLockChecker dataLockChecker = new DataLockChecker();
            dataLockChecker.modelId = modelCache.getModelobj().getId();
            dataLockChecker.bizModelId = bizModelId;

            QFBuilder qfBuilder = new QFBuilder();
            // Restricts the lock-case query to this model and business model.
            qfBuilder.add("model", "=", modelCache.getModelobj().getId());
            qfBuilder.add("bizmodel", "=", bizModelId);

            Map<Object, DynamicObject> dojMap = BusinessDataServiceHelper.loadFromCache("bgmd_datalockcase", qfBuilder.toArray());

            // Returns before the dataset and cube lookups when there are no cases, leaving
            // caseLockMap empty.
            if(dojMap==null || dojMap.isEmpty()){
                return dataLockChecker;
            }

            // Only the first dataset of the business model is used to find the cube whose lock
            // rules are read.
            List<Long> dataSetIds = DatasetServiceHelper.getDataSetIdByBusModelIds(Sets.newHashSet(bizModelId));
            Long firstDataSetId = dataSetIds.get(0);
            String cubeNumber = DataLockService.getInstance().getCubeNumber(firstDataSetId);

            log.info("查询锁定规则， cube：" + cubeNumber);

            List<String> cubeLockRuleNames = BgmdShrekLockDao.getInstance().getCubeLockRuleNames(modelCache.getModelobj(), cubeNumber);

            for (DynamicObject doj : dojMap.values()) {

                long caseId = doj.getLong("id");

                // A rule belongs to a case when its name starts with the case id followed by an
                // underscore. Case 1001 therefore picks "1001_a" but not "10010_a".
                List<String> lockNameList = cubeLockRuleNames.stream().filter(e -> e.startsWith(caseId + "_")).collect(Collectors.toList());
                // Cases with no rules in the cube are not stored at all.
                if (lockNameList.isEmpty()) continue;

                Map<String, Map<String, Set<String>>> lockItemMap = Maps.newHashMapWithExpectedSize(lockNameList.size());

                for (String ruleName : lockNameList) {

                    // Only the first LockRuleInfo returned for a rule name is used; a name with no
                    // info is left out of the case's map.
                    List<BgmdShrekLockDao.LockRuleInfo> list = BgmdShrekLockDao.getInstance().getCubeLockRule(modelCache.getModelobj(), cubeNumber, ruleName);

                    if (CollectionUtils.isEmpty(list)) continue;
                    ArrayList<ArrayList<String>> members = list.get(0).getMembers();

                    // The rule's five member lists are copied into sets in the fixed order budget
                    // period, version, data type, audit trail, entity, which gives the checks
                    // constant-time lookups.
                    Set<String> bpSet = new HashSet<>(members.get(0));
                    Set<String> versionSet = new HashSet<>(members.get(1));
                    Set<String> dataTypeSet = new HashSet<>(members.get(2));
                    Set<String> auditSet = new HashSet<>(members.get(3));
                    Set<String> entitySet = new HashSet<>(members.get(4));

                    Map<String, Set<String>> lockMap = Maps.newHashMapWithExpectedSize(4);
                    lockMap.put(SysDimensionEnum.BudgetPeriod.getNumber(), bpSet);
                    lockMap.put(SysDimensionEnum.Version.getNumber(), versionSet);
                    lockMap.put(SysDimensionEnum.DataType.getNumber(), dataTypeSet);
                    lockMap.put(SysDimensionEnum.AuditTrail.getNumber(), auditSet);
                    lockMap.put(SysDimensionEnum.Entity.getNumber(), entitySet);
                    lockItemMap.put(ruleName, lockMap);
                }
                dataLockChecker.caseLockMap.put(Long.valueOf(caseId), lockItemMap);
            }

            return dataLockChecker;
        }

    }
}
