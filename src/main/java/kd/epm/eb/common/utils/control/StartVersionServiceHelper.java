/*
 * Loads every row of eb_controlversion as a flat map whose keys are the dotted field paths in
 * FIELDS. It adds the model creator's display name through one bulk user lookup and can rebuild a
 * BizModel from such a map. Maps from queryStartVersion are the input getBizModel expects: it
 * reads "model.creator.name", which only queryStartVersion adds, so a map from anywhere else gives
 * a creator without a name.
 */
package kd.epm.eb.common.utils.control;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.model.BizModel;
import kd.epm.eb.common.permission.pojo.UserInfo;
import kd.epm.eb.common.utils.CommonServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.ObjectSerializer;
import kd.epm.eb.common.utils.UserUtils;

public class StartVersionServiceHelper {

    /**
     * These dotted paths become the map keys that queryStartVersion and getBizModel read back.
     * Renaming a path here means changing those string lookups as well.
     */
    public final static String FIELDS = "id, effectivetime, invalidtime" +
            ", model.id, model.name, model.number, model.shownumber, model.reporttype, model.creator.id, model.datasource.id" +
            ", scenario.id, scenario.name, scenario.number" +
            ", version.id, version.name, version.number" +
            ", acversion.id, acversion.name, acversion.number" +
            ", datatype.id, datatype.name, datatype.number" +
            ", audittrail.id, audittrail.name, audittrail.number" +
        ",bussmodel.id,bussmodel.name,bussmodel.number";

    public static Collection<Map<String, Object>> queryStartVersion() {
        Collection<Map<String, Object>> startVersions = null;
        // No filter and no ordering, so every control version row is loaded. try-with-resources
        // closes the DataSet once transDataSet has copied its rows.
        try (DataSet ds = QueryServiceHelper.queryDataSet("queryControlVersion",
                "eb_controlversion", FIELDS, null, null)) {
            startVersions = CommonServiceHelper.transDataSet(ds);
        }
        if (startVersions != null) {
            // Creator ids go into a set first, so UserUtils is called only once for all rows and a
            // creator shared by many models is looked up only once.
            Set<Long> userIds = new HashSet<>(10);
            Long id = null;
            for (Map<String, Object> data : startVersions) {
                id = IDUtils.toLong(data.get("model.creator.id"));
                if (IDUtils.isNotNull(id)) {
                    userIds.add(id);
                }
            }
            List<UserInfo> users = UserUtils.getUserInfo(userIds, true);
            if (users != null) {
                Map<Long, String> usernames = new HashMap<>(16);
                for (UserInfo u : users) {
                    usernames.put(u.getId(), u.getName());
                }
                // Second pass over the same maps. A creator id with no matching user still gets a
                // "model.creator.name" entry, with a null value.
                for (Map<String, Object> data : startVersions) {
                    id = IDUtils.toLong(data.get("model.creator.id"));
                    if (IDUtils.isNotNull(id)) {
                        data.put("model.creator.name", usernames.get(id));
                    }
                }
            }
        }

        return startVersions;
    }

    public static BizModel getBizModel(Map<String, Object> version) {
        if (version == null || version.isEmpty()) {
            return null;
        }
        // The cast needs the query to have produced a Long. A missing or zero model id means there
        // is no model, so null is returned.
        Long modelId = (Long) version.get("model.id");
        if (modelId == null || modelId == 0L) {
            return null;
        }
        // The model is built in memory from the map's flattened columns, with no extra query.
        // Creator and datasource carry only the id and name fields present in the map.
        DynamicObject model = new DynamicObject(MetadataServiceHelper.getDataEntityType("epm_model"));
        model.set("id", modelId);
        model.set("name", version.get("model.name"));
        model.set("number", version.get("model.number"));
        model.set("shownumber", version.get("model.shownumber"));
        model.set("reporttype", version.get("model.reporttype"));
        DynamicObject user = new DynamicObject(MetadataServiceHelper.getDataEntityType("bos_user"));
        user.set("id", version.get("model.creator.id"));
        user.set("name", version.get("model.creator.name"));
        model.set("creator", user);
        DynamicObject dataSource = new DynamicObject(MetadataServiceHelper.getDataEntityType("epbs_datasource"));
        dataSource.set("id", version.get("model.datasource.id"));
        model.set("datasource", dataSource);
        BizModel bizModel = new BizModel(model);
        // The whole map, not just its model columns, is also decoded into the start version
        // attached to the model.
        bizModel.setStartVersion(getStartVersion(version));
        return bizModel;
    }

    public static DynamicObject getStartVersion(Map<String, Object> version) {
        return ObjectSerializer.decoded(version);
    }

}
