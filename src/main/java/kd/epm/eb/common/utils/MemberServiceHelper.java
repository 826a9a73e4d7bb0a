package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.common.utils.viewgroup.ViewGroupServiceHelper;

public class MemberServiceHelper {

    /**
     * The views of the group that the view belongs to.
     */
    public static List<Long> getViewGroupViewsByViewId(Long viewId) {
        return new ArrayList<>(ViewGroupServiceHelper.getInstance().getViewsByViewId(viewId));
    }
}
