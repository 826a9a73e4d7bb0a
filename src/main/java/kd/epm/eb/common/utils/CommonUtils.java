package kd.epm.eb.common.utils;

import kd.epm.eb.common.params.ParamEnum;
import kd.epm.eb.common.params.ParamQueryServiceHelper;

/**
 * Model-wide switches read from the model's parameters.
 */
public class CommonUtils {

    /**
     * Whether the model lets reports be adjusted while their approval bill runs: the child
     * "approveAdjust" of the JSON parameter BG010 (报表审批调整). False for an empty model.
     */
    public static boolean approveAdjust(Long modelId) {
        // The empty check comes first, so a null or 0 model id gives false without reading the
        // parameter.
        return IDUtils.isNotEmptyLong(modelId) && ParamQueryServiceHelper.getChildBoolean(modelId, ParamEnum.BG010, "approveAdjust");
    }
}
