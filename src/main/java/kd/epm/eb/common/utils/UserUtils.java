package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.permission.pojo.UserInfo;

/**
 * The platform's users (bos_user), their user groups (epm_usergroup_user_inh: user, usergroup, a
 * row for each group the user is in, directly or through a parent group), and the user of the
 * current request.
 */
public class UserUtils {

    private static final String USER_FIELDS = "id,name";

    public static Long getUserId() {
        return RequestContext.get().getCurrUserId();
    }

    public static UserInfo getUserInfo(Long userId) {
        DynamicObject user = QueryServiceHelper.queryOne("bos_user", USER_FIELDS, new QFilter("id", "=", userId).toArray());
        // An unknown id gives null.
        return user == null ? null : toUserInfo(user);
    }

    /**
     * The users with the ids; disabled users (enable false) only when asked.
     */
    public static List<UserInfo> getUserInfo(Set<Long> userIds, boolean includeDisabled) {
        // Unknown ids give no user, so the list can be shorter than the set.
        QFilter filter = new QFilter("id", "in", userIds);
        if (!includeDisabled) {
            filter.and("enable", "=", true);
        }
        List<UserInfo> users = new ArrayList<>();
        QueryServiceHelper.query("bos_user", USER_FIELDS, filter.toArray()).forEach(user -> users.add(toUserInfo(user)));
        return users;
    }

    /**
     * The user and every user group he is in: the ids that permissions given to him reach him by.
     */
    public static List<Long> getAllRefUserGroupIds(Long userId) {
        List<Long> refIds = new ArrayList<>();
        // The user's own id comes first, so permissions given to him directly are found along with
        // those of his groups.
        refIds.add(userId);
        // The table already has a row for each parent group, so no walk up the group tree is
        // needed.
        QueryServiceHelper.query("epm_usergroup_user_inh", "usergroup", new QFilter("user", "=", userId).toArray())
                .forEach(row -> refIds.add(row.getLong("usergroup")));
        return refIds;
    }

    private static UserInfo toUserInfo(DynamicObject user) {
        return new UserInfo(user.getLong("id"), user.getString("name"));
    }
}
