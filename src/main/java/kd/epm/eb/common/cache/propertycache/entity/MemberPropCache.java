/*
 * Loads a model's custom member properties, their values and the value each member carries, once,
 * in the constructor. It then answers lookups by value id, by dimension and property, or by member
 * number. Members are matched by number only. getMembersByPropValuesAnyView turns those numbers
 * into Members through the model cache and a business model's views. Its own queries run only in
 * the constructor, so later changes to the records are not seen by an existing instance.
 */
package kd.epm.eb.common.cache.propertycache.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.entity.property.CustomProperty;
import kd.epm.eb.common.entity.property.CustomPropertyValue;

/**
 * A model's custom member properties, read from the entity store when it is made: the properties
 * (epm_memberproperty), their values (epm_propertyvalue) and the value that each member carries
 * (epm_memberpropvalue: member, property, propertyvalue).
 */
public class MemberPropCache {

    /**
     * Kept so getMembersByPropValuesAnyView can reach the model cache later.
     */
    private final Long modelId;
    private final Map<Long, CustomProperty> properties = new LinkedHashMap<>();
    private final Map<Long, CustomPropertyValue> values = new LinkedHashMap<>();
    /** Each assignment: member number, property id, value id. */
    private final List<Object[]> assignments = new ArrayList<>();

    public MemberPropCache(Long modelId) {
        this.modelId = modelId;
        QFilter[] byModel = new QFilter("model", "=", modelId).toArray();
        for (DynamicObject row : QueryServiceHelper.query("epm_memberproperty", "id,number,name,dimension.number", byModel)) {
            properties.put(row.getLong("id"), new CustomProperty(row.getLong("id"), row.getString("number"),
                    row.getString("name"), row.getString("dimension.number")));
        }
        // Values are read only for properties already found for this model, and each is linked to
        // its CustomProperty through the property id.
        for (DynamicObject row : QueryServiceHelper.query("epm_propertyvalue", "id,number,name,property",
                new QFilter("property", "in", properties.keySet()).toArray())) {
            values.put(row.getLong("id"), new CustomPropertyValue(row.getLong("id"), row.getString("number"),
                    row.getString("name"), properties.get(row.getLong("property"))));
        }
        // Assignments are kept as raw rows in load order and scanned one by one in the lookups
        // below; the member is kept by number, not by id.
        for (DynamicObject row : QueryServiceHelper.query("epm_memberpropvalue", "member.number,property,propertyvalue", byModel)) {
            assignments.add(new Object[]{row.getString("member.number"), row.getLong("property"), row.getLong("propertyvalue")});
        }
    }

    /**
     * A new list each call, in load order.
     */
    public List<CustomProperty> getPropertiesByDim(String dimNumber) {
        List<CustomProperty> result = new ArrayList<>();
        properties.values().stream().filter(p -> p.getDimensionNumber().equals(dimNumber)).forEach(result::add);
        return result;
    }

    public CustomPropertyValue getPropertyValue(Long valueId) {
        return values.get(valueId);
    }

    /**
     * The value, when its property belongs to the dimension.
     */
    public CustomPropertyValue getPropertyValue(String dimNumber, Long valueId) {
        CustomPropertyValue value = values.get(valueId);
        return value != null && value.getProperty().getDimensionNumber().equals(dimNumber) ? value : null;
    }

    /**
     * The value of the dimension's property that the member carries, or null.
     */
    public CustomPropertyValue getPropertyValueByMemNumber(String dimNumber, String propertyNumber, String memberNumber) {
        // Gives the first assignment in load order that matches the member number and has a known
        // property. That property must match in both number and dimension. memberNumber must not
        // be null, since equals is called on it.
        for (Object[] assignment : assignments) {
            CustomProperty property = properties.get(assignment[1]);
            if (memberNumber.equals(assignment[0]) && property != null && property.getNumber().equals(propertyNumber)
                    && property.getDimensionNumber().equals(dimNumber)) {
                return values.get(assignment[2]);
            }
        }
        return null;
    }

    /**
     * The members of the dimension that carry the value, looked up in the business model's views.
     */
    public List<Member> getMembersByPropValuesAnyView(Long dimensionId, Long busModelId, Long valueId) {
        // The dimension id must exist in the model cache, because its number is taken without a
        // null check.
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        Dimension dimension = modelCache.getDimension(dimensionId);
        List<Member> members = new ArrayList<>();
        for (Object[] assignment : assignments) {
            // Each assignment of the value is resolved by member number, first through the
            // business model's view group, then through view id 0. Numbers found in no tree are
            // skipped, and the result follows assignment order.
            if (Objects.equals(assignment[2], valueId)) {
                Member member = modelCache.getMemberByAnyView(busModelId, dimension.getNumber(), (String) assignment[0]);
                if (member != null) {
                    members.add(member);
                }
            }
        }
        return members;
    }
}
