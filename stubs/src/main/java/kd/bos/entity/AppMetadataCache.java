// Stand-in for the host platform: the applications, kept in the entity store as bos_devportal_bizapp
// rows (number); an application's id is its row id as text.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AppMetadataCache {

    /** The application with the number, or null. */
    public static AppInfo getAppInfo(String appNum) {
        DynamicObject app = QueryServiceHelper.queryOne("bos_devportal_bizapp", "id", new QFilter("number", "=", appNum).toArray());
        return app == null ? null : new AppInfo(String.valueOf(app.getLong("id")));
    }
}
