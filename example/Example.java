/*
 * Builds a small budget model in the entity store, then calls six library jobs on it in turn
 * (model cache, control parameter, formula parse, data lock, member write permission, report
 * process creation) and prints each answer. The helper save() creates and stores each record, and
 * member() fills the shared dimensions and members maps. member() also reads the static model, so
 * the model must be saved first. Later steps look members up by number in those maps.
 */
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.datalock.DataLockCache;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.formula.ExpressionParseHelper;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.membPerm.DimMemberPermChecker;
import kd.epm.eb.common.permission.membPerm.MemberItem;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImpl;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.controlParamsSetting.ControlParamsSettingUtil;

/**
 * Uses the library as a caller would: saves a small budget model through the host's (stand-in)
 * services, then asks the library's jobs about it and prints what each gives.
 */
public class Example {

    /**
     * The same id is set on the request context and written into the permission record as fuid, so
     * the checker reads the record made here.
     */
    private static final long USER = 1001L;
    private static DynamicObject model;
    /**
     * One dimension record per dimension number, created by member() on that dimension's first
     * member.
     */
    private static final Map<String, DynamicObject> dimensions = new HashMap<>();
    /**
     * Members of every dimension keyed by number alone, so numbers must differ across dimensions
     * or a later one replaces an earlier one; the map's size also supplies each new member's dseq.
     */
    private static final Map<String, DynamicObject> members = new HashMap<>();

    public static void main(String[] args) throws Exception {
        RequestContext.set(USER, "example-account");

        // A budget model: a three-level Entity tree, an Account tree, and the other dimensions of a cell.
        model = save("epm_model", "number", "DEMO", "name", "Demo model", "shownumber", "DEMO", "reporttype", "7");
        // Parents are saved before their children because member() looks the parent up in members;
        // a parent not yet saved would be stored as null and the child would become a root.
        member("Entity", "Group", null);
        member("Entity", "East", "Group");
        member("Entity", "Shanghai", "East");
        member("Entity", "Hangzhou", "East");
        member("Entity", "West", "Group");
        member("Account", "Profit", null);
        member("Account", "Revenue", "Profit");
        member("Account", "Cost", "Profit");
        member("Year", "FY2025", null);
        member("Period", "M01", null);
        member("Currency", "CNY", null);
        member("Version", "Budget", null);
        member("DataType", "Amount", null);
        // The dataset's businessmodel field is what getPermChecker later reads to pick the
        // business model.
        DynamicObject busModel = save("eb_businessmodel", "model", model, "number", "BM", "name", "Business model");
        DynamicObject dataset = save("eb_dataset", "model", model, "number", "DS", "name", "Dataset", "businessmodel", busModel);
        long modelId = model.getLong("id");

        // Built after every member is saved, since the cache reads the model from the store once
        // and would not see later records.
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);
        // View 0 is the dimension's own tree, so Shanghai's long number is Group!East!Shanghai;
        // ALL_DETAIL keeps Group's leaf descendants in tree order: Shanghai, Hangzhou, West.
        System.out.println("Model cache: Shanghai is " + cache.getMember("Entity", 0L, "Shanghai").getLongNumber()
                + "; the leaves of Group are " + numbers(cache.getMember("Entity", 0L, "Group", RangeEnum.ALL_DETAIL.getIndex())));

        // Saved before isOnOrder reads the model's parameters.
        save("epbs_paramsetting", "model", model, "number", "EB001", "value", "true");
        System.out.println("Parameter switch: adjustment bills are controlled by order: " + ControlParamsSettingUtil.isOnOrder(modelId, "1"));

        System.out.println("Formula parse: [\"Revenue\"]-[\"Cost\"]*2 is " + ExpressionParseHelper.parse("[\"Revenue\"]-[\"Cost\"]*2"));

        // One lock row on FY2025, CNY, Budget, East and M01.
        save("eb_datalock", "model", model, "year", members.get("FY2025"), "currency", members.get("CNY"),
                "version", members.get("Budget"), "entity", members.get("East"), "period", members.get("M01"));
        DataLockCache locks = DataLockCache.init(modelId);
        // The two cells differ only in entity: Shanghai lies under the locked East, West does not.
        System.out.println("Data lock: Shanghai M01 locked: " + locks.checkLock(cell("Shanghai")) + "; West M01 locked: " + locks.checkLock(cell("West")));

        // The user may write East and what is below it: one permission record in the host's tables.
        DynamicObject entity = dimensions.get("Entity");
        // The permission record names its dimension by this short number, so the two values must
        // match.
        entity.set("shortnumber", "E");
        entity.set("membpermctrl", true);
        SaveServiceHelper.save(entity);
        long recordId = GlobalIdUtil.genGlobalLongId();
        DB.execute(BgBaseConstant.epm, "insert into t_eb_membpermrecord (fid, fmodelid, fdimshortnums, fuid, fbizctrlrangeid, fpermgroup) values (?,?,?,?,?,?)",
                new Object[]{recordId, modelId, "E", USER, 0L, "1"});
        // The detail row is tied to the head row by recordId, names East in its own tree (view 0),
        // and stores 10, the OR of bits 2 and 8.
        DB.execute(BgBaseConstant.epm, "insert into t_eb_membpermrecorddetail (fentryid, fid, fseq, fmembseq, fmemberid, fviewid, fmembtype, fpermval) values (?,?,?,?,?,?,?,?)",
                new Object[]{GlobalIdUtil.genGlobalLongId(), recordId, 0, 0, members.get("East").getLong("id"), 0L, false, 2 | 8});
        DimMemberPermChecker checker = DimMembPermHelper.getPermChecker(modelId, dataset.getLong("id"), USER, DimMembPermType.WRITE);
        // permCell sets only Entity, so only that dimension is checked.
        System.out.println("Permission check: may write Hangzhou: " + checker.check(permCell("Hangzhou")) + "; may write West: " + checker.check(permCell("West")));

        BaseRptProcessRequest request = new BaseRptProcessRequest();
        request.setModelId(modelId);
        request.setTemplateIds(new HashSet<>(Arrays.asList(save("eb_templateentity", "number", "T-INCOME").getLong("id"))));
        request.setEntityIds(new HashSet<>(Arrays.asList(members.get("Shanghai").getLong("id"), members.get("Hangzhou").getLong("id"))));
        request.setYearId(members.get("FY2025").getLong("id"));
        request.setVersionId(members.get("Budget").getLong("id"));
        request.setDataTypeId(members.get("Amount").getLong("id"));
        List<ReportProcess> processes = ReportProcessServiceImpl.getInstance().createReportProcessList(request, null);
        System.out.println("Report process: " + processes.size() + " reports created, status of each: "
                + processes.stream().map(ReportProcess::getStatus).collect(Collectors.toList()));
    }

    /**
     * nameValues alternate field name and value: an odd count throws
     * ArrayIndexOutOfBoundsException at i + 1, and a name that is not a String throws
     * ClassCastException. Callers read getLong("id") from the returned object after the save.
     */
    private static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < nameValues.length; i += 2) {
            object.set((String) nameValues[i], nameValues[i + 1]);
        }
        SaveServiceHelper.save(object);
        return object;
    }

    /**
     * dseq is the member count before this put, so members get 0, 1, 2 in call order (Group 0,
     * East 1). The record type comes from the dimension's member tree model in SysDimensionEnum.
     */
    private static void member(String dim, String number, String parent) {
        DynamicObject dimension = dimensions.computeIfAbsent(dim, k -> save("epm_dimension", "model", model, "number", dim, "name", dim));
        members.put(number, save(SysDimensionEnum.getEnumByNumber(dim).getMemberTreemodel(), "model", model, "dimension", dimension,
                "number", number, "name", number, "parent", parent == null ? null : members.get(parent), "dseq", members.size()));
    }

    /**
     * Member numbers in list order.
     */
    private static List<String> numbers(List<Member> list) {
        return list.stream().map(Member::getNumber).collect(Collectors.toList());
    }

    /**
     * Maps dimension numbers to member numbers for checkLock; Account and DataType are left out.
     */
    private static Map<String, String> cell(String entity) {
        Map<String, String> cell = new HashMap<>();
        cell.put("Year", "FY2025");
        cell.put("Currency", "CNY");
        cell.put("Version", "Budget");
        cell.put("Entity", entity);
        cell.put("Period", "M01");
        return cell;
    }

    private static Map<String, MemberItem> permCell(String entity) {
        Map<String, MemberItem> cell = new HashMap<>();
        cell.put("Entity", new MemberItem(entity, null));
        return cell;
    }
}
