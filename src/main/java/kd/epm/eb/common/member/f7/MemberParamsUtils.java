package kd.epm.eb.common.member.f7;

import kd.epm.eb.common.params.ParamEnum;
import kd.epm.eb.common.params.ParamQueryServiceHelper;

/**
 * Model parameters that change how member trees behave.
 */
public class MemberParamsUtils {

    /**
     * Whether the model's budget periods follow a non-standard fiscal year (parameter BG033), whose
     * period start dates the user sets.
     */
    public static boolean isPeriodUserDefine(long modelId) {
        // Read from the model parameters on every call; nothing is cached here.
        return ParamQueryServiceHelper.getBoolean(modelId, ParamEnum.BG033);
    }
}
