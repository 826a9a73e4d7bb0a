package kd.epm.eb.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.enums.ApplicationTypeEnum;

/**
 * Budget models (epm_model).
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
            if (app.getIndex().equals(reportType)) {
                return app;
            }
        }
        return null;
    }
}
