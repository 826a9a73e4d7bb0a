/*
 * Holds a model's data-lock snapshot, keyed by "year_currency_version", then by entity number,
 * then by the set of locked period numbers, and answers whether a member combination is locked.
 * init loads the snapshot and binds the model cache helper. checkLock then walks up from the given
 * entity through its ancestors, looking for a lock that covers the period.
 */
package kd.epm.eb.common.datalock;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.base.JsonUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class DataLockCache {

    /**
     * 主要结构
     *
     */
    /*
    {
        "101_100_1RT0SHU4Y6IL":{
            "HSJT":[
                "1",
                "2"
            ],
            "HSGS":[
                "2"
            ]
        }
    }
     */

    private Map<String,Map<String,Set<String>>> dataLockMap;

    private Long modelId;

    /**
     * checkLock uses this to resolve entity members and their parents; only init sets it, so
     * checkLock needs an instance built by init.
     */
    private IModelCacheHelper modelCacheHelper;

    public Map<String, Map<String, Set<String>>> getDataLockMap() {
        return dataLockMap;
    }

    public void setDataLockMap(Map<String, Map<String, Set<String>>> dataLockMap) {
        this.dataLockMap = dataLockMap;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public void setModelCacheHelper(IModelCacheHelper modelCacheHelper){
        this.modelCacheHelper = modelCacheHelper;
    }

    public static DataLockCache init(Long modelId){
        DataLockCache dataLockCache = new DataLockCache();
        dataLockCache.setModelId(modelId);
        dataLockCache.setModelCacheHelper(ModelCacheContext.getOrCreate(modelId));
        Map<String, Map<String, Set<String>>> dataLock = DataLockCacheHelper.getDataLock(modelId);
        // A null result stays null, and checkLock treats that as nothing locked.
        if(dataLock!=null){
            String jsonString = JsonUtils.getJsonString(dataLock);
            // Re-reads the loaded map through JSON into the typed nested Map/Set shape.
            dataLock = JsonUtils.readValue(jsonString, (new TypeReference<Map<String, Map<String, Set<String>>>>() {
            }));
        }
        dataLockCache.setDataLockMap(dataLock);
        return dataLockCache;
    }

    public boolean checkLock(Map<String,String> memberMap){
        if(MapUtils.isEmpty(this.getDataLockMap())){
            return false;
        }
        //年、币种、版本、合并实体、期间
        //查询参数
        String yearNumber = memberMap.get(SysDimensionEnum.Year.getNumber());
        String currencyNumber = memberMap.get(SysDimensionEnum.Currency.getNumber());
        String versionNumber = memberMap.get(SysDimensionEnum.Version.getNumber());
        String entityNumber = memberMap.get(SysDimensionEnum.Entity.getNumber());
        String periodNumber = memberMap.get(SysDimensionEnum.Period.getNumber());
        // If any of the five dimensions is missing or empty, the row counts as not locked.
        if(StringUtils.isEmpty(yearNumber) || StringUtils.isEmpty(currencyNumber) || StringUtils.isEmpty(versionNumber) || StringUtils.isEmpty(entityNumber) || StringUtils.isEmpty(periodNumber)){
            return false;
        }
        // For example, year 101, currency 100 and version 1RT0SHU4Y6IL give
        // "101_100_1RT0SHU4Y6IL".
        String firstKey = yearNumber + "_" + currencyNumber + "_" + versionNumber;
        Map<String, Set<String>> secondMap = this.getDataLockMap().get(firstKey);

        //根据entityNumber 递归查中间表所属合并实体
        Member member = this.modelCacheHelper.getMember(SysDimensionEnum.Entity.getNumber(),null,entityNumber);
        // With no lock entry for this combination, the ancestor walk is skipped.
        if(MapUtils.isNotEmpty(secondMap)){
            // The loop ends only on a match or when the member lookup returns null.
            while (true){
                if(member == null){
                    break;
                }
                // 查询已锁定的合并实体
                Set<String> thirdMap = secondMap.get(member.getNumber());
                // 若当前已锁定的合并实体中也包含当前合并实体 并且 锁定范围中包含当前期间 则此行当前已锁定
                if(CollectionUtils.isNotEmpty(thirdMap) && thirdMap.contains(periodNumber)){
                    // For example, HSJT is locked for periods 1 and 2, and entity A sits under
                    // HSJT. Checking A for period 2 misses on A, moves up to HSJT, finds "2", and
                    // returns true.
                    return true;
                }else {
                    // Moves up by looking up the current member's parent id.
                    member = this.modelCacheHelper.getMember(SysDimensionEnum.Entity.getNumber(),null,member.getParentId());
                }
            }
        }
        return false;
    }

}
