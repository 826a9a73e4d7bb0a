/*
 * Checks model-parameter readers against values stored as strings through ModelFixture.param. It
 * covers control switches that differ by business model type, typed and JSON-child reads in
 * ParamQueryServiceHelper, turning date metrics into epoch milliseconds, start-version rows with
 * creator names, and member pojos together with the adjust-record cache.
 */
package kd.epm.eb.common.params;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.adjrecord.AdjustRecordCacheHelper;
import kd.epm.eb.common.adjrecord.AdjustSaveDto;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.olapdao.valueConverter.TypeDateValueConverter;
import kd.epm.eb.common.pojo.MemberPojo;
import kd.epm.eb.common.model.BizModel;
import kd.epm.eb.common.utils.control.StartVersionServiceHelper;
import kd.epm.eb.common.utils.controlParamsSetting.ControlParamsSettingUtil;

class ModelParamJobsTest {

    @Test
    void controlSwitchesAuditTrailsAndPrecision() {
        ModelFixture f = ModelFixture.standard();
        // With these four parameters set, type 1 has ordering on and no budget balance shown, type
        // 2 the reverse.
        f.param("EB001", "true");
        f.param("BG005", "1");
        // The JSON stores the ATTotal member's id, and the audit trail for type 1 comes back as
        // its number; type 2 falls back to EntityInput.
        f.param("BG001", "{\"adjust_small\":" + f.id("AuditTrail", "ATTotal") + "}");
        f.param("BGC003", "2");
        assertTrue(ControlParamsSettingUtil.isOnOrder(f.modelId, "1"));
        assertFalse(ControlParamsSettingUtil.isOnOrder(f.modelId, "2"));
        assertFalse(ControlParamsSettingUtil.isShowBudgetBalance(f.modelId, "1", false));
        assertTrue(ControlParamsSettingUtil.isShowBudgetBalance(f.modelId, "2", false));
        assertEquals("ATTotal", ControlParamsSettingUtil.getAuditTrail(f.modelId, "1", false));
        assertEquals("EntityInput", ControlParamsSettingUtil.getAuditTrail(f.modelId, "2", false));
        assertEquals("ATTotal", ControlParamsSettingUtil.getAuditTrailShow(f.modelId, "1", false));
        ModelFixture other = new ModelFixture("7");
        // Only model f has BGC003, so the map holds f alone with precision 2 and model 7 is left
        // out.
        assertEquals(Collections.singletonMap(f.modelId, 2),
                ControlParamsSettingUtil.getBalanceCheckPrecisionByModelSet(new HashSet<>(Arrays.asList(f.modelId, other.modelId))));
        // A null argument gives false instead of an exception.
        assertFalse(ControlParamsSettingUtil.getUnWeaveReportConfirm(null));
    }

    @Test
    void parameterReads() {
        ModelFixture f = new ModelFixture("7");
        f.param("BG017", "12");
        f.param("BG015", "{\"on\":true,\"name\":\"red\",\"size\":3}");
        // The stored string "12" reads both as an int and as a Long.
        assertEquals(12, ParamQueryServiceHelper.getInt(f.modelId, ParamEnum.BG017));
        assertEquals(Long.valueOf(12), ParamQueryServiceHelper.getLong(f.modelId, ParamEnum.BG017));
        // Child reads parse the stored JSON object and return a single key's value in the type
        // asked for.
        assertTrue(ParamQueryServiceHelper.getChildBoolean(f.modelId, ParamEnum.BG015, "on"));
        assertEquals("red", ParamQueryServiceHelper.getChildString(f.modelId, ParamEnum.BG015, "name"));
        assertEquals(3, ParamQueryServiceHelper.getChildInt(f.modelId, ParamEnum.BG015, "size"));
        assertEquals("red", ParamQueryServiceHelper.getJSON(f.modelId, ParamEnum.BG015).getString("name"));
        // A parameter never set on the model reads as null.
        assertNull(ParamQueryServiceHelper.getString(f.modelId, ParamEnum.BG001));
    }

    @Test
    void dateMetricsBecomeEpochMilliseconds() {
        ModelFixture f = ModelFixture.standard();
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(f.modelId);
        // Only slot 0 of each row is converted; the metric member in the row decides it, so Day
        // yields epoch milliseconds while Money keeps the string as it was.
        TypeDateValueConverter converter = new TypeDateValueConverter(Arrays.asList("Entity", "Metric"), cache);
        Object[] date = converter.convert(new Object[]{"2024-01-02", "E1", "Day"});
        assertEquals(kd.epm.eb.common.utils.ConvertUtils.from("2024-01-02").getTime(), date[0]);
        Object[] money = converter.convert(new Object[]{"2024-01-02", "E1", "Money"});
        assertEquals("2024-01-02", money[0]);
    }

    @Test
    void startVersionsWithCreatorNames() {
        ModelFixture f = ModelFixture.standard();
        DynamicObject user = ModelFixture.save("bos_user", "name", "Ann");
        f.model.set("creator", user);
        kd.bos.servicehelper.operation.SaveServiceHelper.save(f.model);
        // A control-version row with no version marks the model as having a start version.
        ModelFixture.save("eb_controlversion", "model", f.model, "version", null);
        Collection<Map<String, Object>> rows = StartVersionServiceHelper.queryStartVersion();
        // The query spans all models, so this model's row is picked out by model id.
        Map<String, Object> row = rows.stream().filter(r -> Long.valueOf(f.modelId).equals(r.get("model.id"))).findFirst().get();
        assertEquals("Ann", row.get("model.creator.name"));
        assertEquals(f.number, row.get("model.number"));
        BizModel bizModel = StartVersionServiceHelper.getBizModel(row);
        assertEquals(f.number, bizModel.getModel().getString("number"));
        assertEquals(f.number, bizModel.getStartVersion().getString("model.number"));
        // Model id 0 matches no model, and getBizModel returns null.
        assertNull(StartVersionServiceHelper.getBizModel(Collections.singletonMap("model.id", 0L)));
    }

    @Test
    void pojosFromCachedMembersAndTheAdjustRecordCache() {
        ModelFixture f = ModelFixture.standard();
        // The member is looked up by dimension number, view id 0 and member number.
        MemberPojo pojo = MemberPojo.of(ModelCacheContext.getOrCreate(f.modelId).getMember("Entity", 0L, "E11"));
        assertEquals("E11", pojo.getMemberNumberString());
        assertEquals("Entity", pojo.getDimensionPojo().getDimensionNumberString());
        assertNull(MemberPojo.of(null));

        AdjustSaveDto dto = new AdjustSaveDto();
        dto.setPosStr("B3");
        AdjustRecordCacheHelper.saveAdjustRecordCache("adj-" + f.modelId, Collections.singletonList(dto));
        List<AdjustSaveDto> cached = AdjustRecordCacheHelper.getAdjustRecordCache("adj-" + f.modelId);
        assertEquals("B3", cached.get(0).getPosStr());
        AdjustRecordCacheHelper.clearCache("adj-" + f.modelId);
        // After clearCache, a read of the key gives an empty list, not null.
        assertTrue(AdjustRecordCacheHelper.getAdjustRecordCache("adj-" + f.modelId).isEmpty());
    }
}
