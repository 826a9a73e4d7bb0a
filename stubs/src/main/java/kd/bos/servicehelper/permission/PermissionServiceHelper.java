// Stand-in for the host platform: function permissions given to users, kept in the entity store as
// perm_userperm rows (user, dimtype, org, app, entity, permitem), one per permission item. The
// stand-in keeps no permission cache.
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PermissionServiceHelper {

    /**
     * Gives the user the items, app id -> entity -> items, on the dimension object (dimType, dimId).
     * With append the user keeps what he has and an item he has already is not added again;
     * without, his items of those apps on the dimension object are replaced.
     */
    public static void userDirectAssignPerm(Long userId, String dimType, Long dimId,
            Map<String, Map<String, List<String>>> appEntityPermItems, boolean append) {
        appEntityPermItems.forEach((appId, entityItems) -> {
            QFilter userApp = new QFilter("user", "=", userId).and("dimtype", "=", dimType).and("org", "=", dimId)
                    .and("app", "=", appId);
            if (!append) {
                DeleteServiceHelper.delete("perm_userperm", userApp.toArray());
            }
            entityItems.forEach((entity, items) -> items.forEach(item -> {
                QFilter[] same = {userApp, new QFilter("entity", "=", entity), new QFilter("permitem", "=", item)};
                if (QueryServiceHelper.queryOne("perm_userperm", "id", same) == null) {
                    DynamicObject perm = BusinessDataServiceHelper.newDynamicObject("perm_userperm");
                    perm.set("user", userId);
                    perm.set("dimtype", dimType);
                    perm.set("org", dimId);
                    perm.set("app", appId);
                    perm.set("entity", entity);
                    perm.set("permitem", item);
                    SaveServiceHelper.save(perm);
                }
            }));
        });
    }

    /** The host drops its cached permissions here; the stand-in has none. */
    public static void clearAllCache() {
    }
}
