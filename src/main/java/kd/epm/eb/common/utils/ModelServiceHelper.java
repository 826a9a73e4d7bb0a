package kd.epm.eb.common.utils;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.enums.ApplicationTypeEnum;

/**
 * Budget models (epm_model), and the users of each (epm_modelperm: model, user, isadmin), of whom
 * the administrators have every permission on the model.
 */
public class ModelServiceHelper {

    /**
     * The application the model belongs to, by its report type; null for an unknown model or type.
     */
    public static ApplicationTypeEnum getModelApp(Long modelId) {
        DynamicObject model = QueryServiceHelper.queryOne("epm_model", "reporttype", new QFilter("id", "=", modelId).toArray());
        if (model == null) {
            return null;
        }
        String reportType = model.getString("reporttype");
        for (ApplicationTypeEnum app : ApplicationTypeEnum.values()) {
            // The first application whose index equals the report type wins.
            if (app.getIndex().equals(reportType)) {
                return app;
            }
        }
        return null;
    }

    public static boolean isUserHasRootPermByModel(Long userId, Long modelId) {
        // Only administrator rows count, so an ordinary user of the model gives false.
        QFilter filter = new QFilter("model", "=", modelId).and("user", "=", userId).and("isadmin", "=", true);
        return QueryServiceHelper.queryOne("epm_modelperm", "id", filter.toArray()) != null;
    }

    /**
     * The models of the application that the user is a user of; uncached, EpmThreadLocalUtils keeps
     * the answer for the thread.
     */
    public static Set<Long> $getLimitedModelListByUser(ApplicationTypeEnum application, Long userId) {
        Set<Long> userModelIds = new HashSet<>(16);
        // Every model the user has a row for, whatever its application.
        QueryServiceHelper.query("epm_modelperm", "model", new QFilter("user", "=", userId).toArray())
                .forEach(row -> userModelIds.add(row.getLong("model")));
        if (application == null) {
            // Without an application the models are not narrowed by report type.
            return userModelIds;
        }
        Set<Long> modelIds = new HashSet<>(16);
        // Keeps only the user's models whose report type is the application's index.
        QFilter filter = new QFilter("id", "in", userModelIds).and("reporttype", "=", application.getIndex());
        QueryServiceHelper.query("epm_model", "id", filter.toArray()).forEach(row -> modelIds.add(row.getLong("id")));
        return modelIds;
    }
}
