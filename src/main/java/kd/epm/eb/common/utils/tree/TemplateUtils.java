/*
 * Looks up template numbers in eb_templateentity, either in bulk as an id-to-number map or for one
 * id through that same bulk query. It also reads a template's number through the template
 * reference on a report process record.
 */
package kd.epm.eb.common.utils.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.collections4.CollectionUtils;

public class TemplateUtils {

    public static Map<Long, String> getTemplateNumber(Collection<Long> templateIds) {
        DynamicObjectCollection query = QueryServiceHelper.query("eb_templateentity",
                "id,number",
                new QFilter("id", QCP.in, templateIds).toArray());
        if (CollectionUtils.isNotEmpty(query)) {
            // Collectors.toMap throws if the query returns the same id twice, so the ids in the
            // result are expected to be distinct.
            return query.stream().collect(Collectors.toMap(e -> e.getLong("id"), e -> e.getString("number")));
        }
        // When nothing matches, callers get an empty map rather than null.
        return new HashMap<>(0);
    }

    public static String getTemplateNumber(Long templateId) {
        // Returns null when the id has no matching template row.
        return getTemplateNumber(Collections.singleton(templateId)).get(templateId);
    }

    public static String getTemplateNumberByReportProcessId(Long reportProcessId) {
        DynamicObject query = QueryServiceHelper.queryOne("eb_reportprocess",
                "template.number",
                new QFilter("id", QCP.equals, reportProcessId).toArray());
        if (query != null) {
            // The dotted field reads the number across the template reference that was selected
            // above.
            return query.getString("template.number");
        }
        return null;
    }
}
