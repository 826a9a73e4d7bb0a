package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.utils.viewgroup.ViewGroupServiceHelper;

public class MemberServiceHelper {

    /**
     * The views of the group that the view belongs to; a view in no group is a group of its own, and
     * no view (0) stands for the dimension's own tree.
     */
    public static List<Long> getViewGroupViewsByViewId(Long viewId) {
        // null is treated as 0, the dimension's own tree, so nothing is loaded for it.
        long id = viewId == null ? 0L : viewId;
        DynamicObject view = id == 0L ? null : BusinessDataServiceHelper.loadSingle(id, "eb_dimensionview");
        if (view == null || view.getDynamicObject("viewgroup") == null) {
            // A list that can be changed, holding only this id.
            return new ArrayList<>(Collections.singletonList(id));
        }
        return new ArrayList<>(ViewGroupServiceHelper.getInstance().getViewsByViewId(id));
    }
}
