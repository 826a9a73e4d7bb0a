/*
 * Rewrites result rows in place so that the value of a date-type metric becomes epoch
 * milliseconds, caching the type check per metric and the conversion per string.
 */
package kd.epm.eb.common.olapdao.valueConverter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.dimensionEnums.MetricDataTypeEnum;
import kd.epm.eb.common.utils.ConvertUtils;

public class TypeDateValueConverter implements ValueConverter {
    private int metricIndex = -1;
    private Map<String,Boolean> isDateMap = new HashMap<>();// 是否时间
    private Map<String,Long> dateValueMap = new HashMap<>(); // 日期型数据
    private IModelCacheHelper modelCache;

    public TypeDateValueConverter(List<String> selectDims, IModelCacheHelper modelCache){
        for(int i = 0; i < selectDims.size(); i++){
            String dimNumber = selectDims.get(i);
            if(SysDimensionEnum.Metric.getNumber().equals(dimNumber)) { //指标维度
                // Slot 0 of each row holds the value, so dimension i sits at i + 1. With
                // selectDims [Entity, Metric] this gives 2; without a Metric dimension it stays -1
                // and rows pass unchanged.
                metricIndex = i + 1;
                break;
            }
        }
        this.modelCache = modelCache;
    }

    @Override
    public Object[] convert(Object[] values){
        if(metricIndex != -1 && values[0] != null){
            String metricNumber = (String)values[metricIndex];
            Boolean isDate = isDateMap.computeIfAbsent(metricNumber, v -> {
                Member metricMember = modelCache.getMember(SysDimensionEnum.Metric.getNumber(), null, metricNumber);
                // A metric missing from the cache counts as non-date, and that answer is cached
                // too.
                return metricMember != null && MetricDataTypeEnum.DATE.getIndex().equals(metricMember.getDatatype());
            });
            if(isDate) { //如果是日期型指标 转换数据
                // Keyed by the raw string. A string that ConvertUtils cannot parse yields null,
                // which becomes the new value and is not cached.
                values[0] = dateValueMap.computeIfAbsent((String)values[0], v -> {
                    Object value = values[0];
                    Date date = ConvertUtils.from((String)value);
                    if(date == null) return null;
                    return date.getTime();
                });
            }
        }
        return values;
    }
}
