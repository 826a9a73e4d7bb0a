package kd.epm.eb.common.permission;

import java.util.HashSet;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.UserUtils;

/**
 * Function permissions of the current user on models (perm_userperm rows on DIM_EPM_MODEL).
 */
public class FunPermissionHelper {

    /**
     * The models of the application that the current user is a user of and where he may use the
     * entity: he administers the model, or has a function permission on the entity there.
     * Uncached; EpmThreadLocalUtils keeps the answer for the thread.
     */
    public static Set<Long> $getEffectiveByPermModel(String entity, ApplicationTypeEnum application) {
        Long userId = UserUtils.getUserId();
        // This set is narrowed in place below and then returned.
        Set<Long> modelIds = ModelServiceHelper.$getLimitedModelListByUser(application, userId);
        Set<Long> permModelIds = new HashSet<>(16);
        QFilter filter = new QFilter("user", "=", userId).and("dimtype", "=", "DIM_EPM_MODEL").and("entity", "=", entity);
        // The permission rows are read in one query, not once per model.
        QueryServiceHelper.query("perm_userperm", "org", filter.toArray()).forEach(row -> permModelIds.add(row.getLong("org")));
        // && stops early, so the root check runs only for models that have no permission row.
        modelIds.removeIf(modelId -> !permModelIds.contains(modelId) && !ModelServiceHelper.isUserHasRootPermByModel(userId, modelId));
        return modelIds;
    }
}
