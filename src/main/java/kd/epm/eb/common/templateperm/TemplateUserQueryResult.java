/*
 * Accumulates, per template id, the set of entity ids a user may operate on; a set holding 0L
 * means all entities. addTemplateEntityResult merges one grant or exclusion at a time into a
 * lazily created map. getTemplates then reports only the templates whose set ended up non-empty.
 */
package kd.epm.eb.common.templateperm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import kd.epm.eb.common.utils.CollectionUtils;

public class TemplateUserQueryResult implements Serializable {

    // 拥有跨模板管理员身份
    private boolean hasAllPerm = false;
    /**
     * 可操作
     */
    private Map<Long, Set<Long>> templateEntityMap;

    public boolean isHasAllPerm() {
        return hasAllPerm;
    }

    public void setHasAllPerm(boolean hasAllPerm) {
        this.hasAllPerm = hasAllPerm;
    }

    public Set<Long> getTemplates() {
        Set<Long> templates = new HashSet<>(16);
        if(templateEntityMap!=null){
            for (Map.Entry<Long, Set<Long>> entry : templateEntityMap.entrySet()) {
                if (CollectionUtils.isNotEmpty(entry.getValue())) {
                    templates.add(entry.getKey());
                }
            }
        }
        return templates;
    }

    public Map<Long, Set<Long>> getTemplateEntityMap() {
        return templateEntityMap;
    }

    public void addTemplateEntityResult(Long template, Long entity, boolean isExclude, Supplier<Set<Long>> supplier, Supplier<Set<Long>> allEntitySupplier) {
        if (this.templateEntityMap == null) {
            this.templateEntityMap = new HashMap<>(16);
        }
        // The key is created even on the exclusion path, leaving an empty set that getTemplates
        // skips; an exclusion applied to an empty set does nothing.
        Set<Long> entities = this.templateEntityMap.computeIfAbsent(template, k -> new HashSet<>(16));
        // 排除时，成员排除成员
        if (isExclude) {
            // 空为有权限，所以排除之前，转为所有实体
            if (entities.size() > 0) {
                //已经全部可操作了
                if(entities.contains(0L)){
                    // Expands the all-entities marker into real ids before removing; for example
                    // {0}, with all entities {3,5,7} and an exclusion of {5}, becomes {3,7}.
                    entities.clear();
                    entities.addAll(allEntitySupplier.get());
                }
                entities.removeAll(supplier.get());
            }
            //如果不排除
        } else {
            // 如果已经是所有的实体则不用处理
            if(entities.contains(0L)){
                return;
            }
            // 进来的就是所有的实体
            if (entity == 0) {
                entities.clear();
                entities.add(0L);
                return;
            }
            Set<Long> refEntities = supplier.get();
            entities.addAll(refEntities);
        }
    }
}
