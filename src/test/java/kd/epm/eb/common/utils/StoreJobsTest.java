/*
 * Checks helpers that read stored entities: template numbers looked up by id or through a report
 * process, the views that share a view-group tree, parameter reads served from a cache, and
 * turning a template-user value object into an entity object. Each test first saves its rows
 * through ModelFixture, then calls the helpers and compares their results with the values it
 * saved.
 */
package kd.epm.eb.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.params.ParamServiceHelper;
import kd.epm.eb.common.templateperm.EntityTypeEnum;
import kd.epm.eb.common.templateperm.TemplateTypeEnum;
import kd.epm.eb.common.templateperm.TemplateUserVo;
import kd.epm.eb.common.templateperm.UserTypeEnum;
import kd.epm.eb.common.utils.base.DbUtils;
import kd.epm.eb.common.utils.tree.TemplateUtils;
import kd.epm.eb.common.utils.viewgroup.ViewGroupServiceHelper;

class StoreJobsTest {

    @Test
    void templateNumbersByIdsAndByReportProcess() {
        DynamicObject t1 = ModelFixture.save("eb_templateentity", "number", "T-1");
        DynamicObject t2 = ModelFixture.save("eb_templateentity", "number", "T-2");
        // The report process refers to t2 as an object, so looking up its template number has to
        // follow that reference to reach T-2.
        DynamicObject process = ModelFixture.save("eb_reportprocess", "template", t2);
        // The batch lookup gives a map from template id to number; only t1's entry is checked
        // here, while t2 goes through the single-id lookup below.
        Map<Long, String> numbers = TemplateUtils.getTemplateNumber(Arrays.asList((Long) t1.getPkValue(), (Long) t2.getPkValue()));
        assertEquals("T-1", numbers.get((Long) t1.getPkValue()));
        assertEquals("T-2", TemplateUtils.getTemplateNumber((Long) t2.getPkValue()));
        assertEquals("T-2", TemplateUtils.getTemplateNumberByReportProcessId((Long) process.getPkValue()));
        // No report process has id -1, and the lookup is expected to give null rather than throw.
        assertNull(TemplateUtils.getTemplateNumberByReportProcessId(-1L));
    }

    @Test
    void viewsOfViewGroups() {
        // Builds the tree dir, then group under it, then sub under group, with types 2, 1 and 2,
        // plus an unrelated type-1 group; v1 and v2 hang inside group's tree and v3 outside it.
        DynamicObject dir = ModelFixture.save("eb_dimensionview_group", "type", "2");
        DynamicObject group = ModelFixture.save("eb_dimensionview_group", "type", "1", "parent", dir);
        DynamicObject sub = ModelFixture.save("eb_dimensionview_group", "type", "2", "parent", group);
        DynamicObject other = ModelFixture.save("eb_dimensionview_group", "type", "1");
        DynamicObject v1 = ModelFixture.save("eb_dimensionview", "viewgroup", group);
        DynamicObject v2 = ModelFixture.save("eb_dimensionview", "viewgroup", sub);
        DynamicObject v3 = ModelFixture.save("eb_dimensionview", "viewgroup", other);
        ViewGroupServiceHelper helper = ViewGroupServiceHelper.getInstance();
        long groupId = (Long) group.getPkValue();
        // The views of group include v2 as well as v1, because v2's group sub is a child of group.
        assertEquals(new HashSet<>(Arrays.asList(v1.getPkValue(), v2.getPkValue())), helper.getAllViewByGroupId(Collections.singletonList(groupId)));
        assertEquals(helper.getViewsByViewId((Long) v1.getPkValue()), helper.getViewsByViewId((Long) v2.getPkValue()));
        // For v2 the set holds both its own group sub and the type-1 group above it, while
        // getViewGroupByViewId below gives that upper group alone.
        assertEquals(new HashSet<>(Arrays.asList(groupId, sub.getPkValue())), helper.getViewGroupIdByViewId((Long) v2.getPkValue()));
        assertEquals(groupId, helper.getViewGroupByViewId((Long) v2.getPkValue()));
        assertTrue(helper.isSameGroupIdByViews(Arrays.asList((Long) v1.getPkValue(), (Long) v2.getPkValue())));
        // v3 lies under a different type-1 group, so v1 and v3 do not count as one group.
        assertFalse(helper.isSameGroupIdByViews(Arrays.asList((Long) v1.getPkValue(), (Long) v3.getPkValue())));
    }

    @Test
    void parametersAreReadOnceThenServedFromTheCache() {
        // Writes two parameters straight into the table: p.a with a value and p.b with an empty
        // one.
        DB.execute(DbUtils.EPM_DBROUTE, "insert into t_eb_param (fid, fnumber, fvalue) values (1, 'p.a', 'on'), (2, 'p.b', '')");
        assertEquals("on", ParamServiceHelper.queryParam("p.a", "off"));
        // An empty stored value counts as no value, so the given default comes back.
        assertEquals("dflt", ParamServiceHelper.queryParam("p.b", "dflt"));
        // The row changes after the first read, yet the next query for p.a still returns "on", so
        // that value has to come from what was read before.
        DB.execute(DbUtils.EPM_DBROUTE, "update t_eb_param set fvalue = 'changed' where fid = 1");
        assertEquals("on", ParamServiceHelper.queryParam("p.a", "off"));
    }

    @Test
    void templateUserRowBecomesAnEntityObject() {
        TemplateUserVo vo = new TemplateUserVo();
        vo.setTemplateId(10L);
        vo.setUserId(20L);
        vo.setEntityId(30L);
        vo.setViewGroupId(40L);
        vo.setTemplateType(TemplateTypeEnum.APPLY);
        vo.setUserType(UserTypeEnum.USER);
        vo.setEntityRange(RangeEnum.ALL);
        vo.setEntityType(EntityTypeEnum.MEMBER);
        Date now = new Date();
        // toDynamicObject takes two more ids and a date besides the value object's fields; of
        // these, only the date is checked, as modifydate.
        DynamicObject object = vo.toDynamicObject(1L, 2L, now);
        assertEquals("eb_templateuser_entity", object.getDataEntityType().getName());
        // sign_key joins the template, user, entity and view-group ids with '!' in that order, so
        // 10, 20, 30 and 40 give 10!20!30!40.
        assertEquals("10!20!30!40", object.getString("sign_key"));
        // For an APPLY template the template id is written to applytemplate, and templateid is
        // left unset, so it reads null.
        assertEquals(10L, object.getLong("applytemplate"));
        assertNull(object.get("templateid"));
        // entity_range holds the enum's index, not its name.
        assertEquals(RangeEnum.ALL.getIndex(), object.getInt("entity_range"));
        assertEquals(now, object.getDate("modifydate"));
    }
}
