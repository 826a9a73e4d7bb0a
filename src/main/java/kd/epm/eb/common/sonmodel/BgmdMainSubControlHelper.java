/*
 * Enforces main/sub model controls on base data and maps data between related models.
 * canDoOperation reads an enabled setting from eb_mainsubset, stores its data entity on the
 * ControlParam, and sends add, update, delete and paste/cut requests to validators that either
 * return true or throw KDBizException. The hierarchy is walked through epm_model rows, where a
 * child's parentnumber equals its parent's shownumber. A row counts as synced from a higher model
 * when its syncstatus is non-empty and not "0". The remaining helpers resolve matching ids across
 * models, update sync markers and levels, gather import data, check dimension control and keep
 * focus-rule info in a page cache.
 */
package kd.epm.eb.common.sonmodel;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.entity.property.CustomProperty;
import kd.epm.eb.common.entity.property.CustomPropertyValue;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.CommonServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.QFBuilder;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.base.CacheUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Lazily created singleton. Its only instance state is the log and numberMap, and numberMap is
 * written once, in the constructor.
 */
public class BgmdMainSubControlHelper {

    /**
     * Used only by updateSubSign, to record which entity, sign and ids were written.
     */
    private Log log = LogFactory.getLog(BgmdMainSubControlHelper.class);

    /**
     * Registers eb_examinecategory as keeping its business code in "code". Any base name without
     * an entry falls back to "number" wherever numberMap is consulted.
     */
    private BgmdMainSubControlHelper() {
        numberMap.put("eb_examinecategory", "code");
    }

    /**
     * Maps a base name to the field that holds its business code. Field initializers run before
     * the constructor body, so this map exists before the constructor's put, even though it is
     * declared after the constructor.
     */
    Map<String, String> numberMap = new HashMap<>(16);
    /**
     * volatile makes a thread that reads a non-null reference also see the constructor's write to
     * numberMap. Double-checked locking needs this to be correct.
     */
    private static volatile BgmdMainSubControlHelper bgmdMainSubControlHelper = null;
    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from each building an instance.
     */
    public static  BgmdMainSubControlHelper getInstance() {
        if(bgmdMainSubControlHelper == null){
            synchronized (BgmdMainSubControlHelper.class) {
                if (bgmdMainSubControlHelper == null) {
                    bgmdMainSubControlHelper = new BgmdMainSubControlHelper();
                }
            }
        }
        return bgmdMainSubControlHelper;
    }

    /**
     * Returns the first enabled eb_mainsubset row whose base name, control type and model type
     * match the parameter, or null when none match. When several rows match, only the first one
     * the query returns is used.
     */
    public DynamicObject getControlMsg(ControlParam controlParam){
        QFilter qFilter = new QFilter("isenable","=",true);
        qFilter.and("basename","=",controlParam.getBaseName());
        qFilter.and("controltype","=",controlParam.getControlName());
        qFilter.and("controlmodeltype","=",controlParam.getControlModelType().toString());

        String selectFields = "id,basename,controlmodeltype,controltype,controlname,isenable,datameta";
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("eb_mainsubset",selectFields, qFilter.toArray());
        return dynamicObjectCollection.size() == 0 ? null:dynamicObjectCollection.get(0);
    }
    /**
     * Returns true (allow) when no base name is given, when no enabled setting matches, or when
     * the control code is not one it knows. Every validator it calls either returns true or throws
     * KDBizException, so this method signals a rejection by throwing, never by returning false.
     */
    public boolean canDoOperation(ControlParam controlParam){
        if(StringUtils.isEmpty(controlParam.getBaseName())) return true;
        DynamicObject controlMsg = getControlMsg(controlParam);
        if(controlMsg != null){
            String modelMeta = controlMsg.getString("datameta");
            // The validators query controlParam.getDataMete(), so the setting's data entity is
            // copied over first. A blank datameta leaves the caller's value in place.
            if(StringUtils.isNotEmpty(modelMeta)){
                controlParam.setDataMete(modelMeta);
            }
            String controlName = controlParam.getControlName();
            // The add-and-update flag takes precedence over the control code. Both checks run,
            // with the add (number uniqueness) check first.
            if(controlParam.getAddAndUpdate()){
                return addValidate(controlParam,controlParam.getNumbers(),controlMsg) && updateValidate(controlParam, controlMsg);
            }
            // Control codes: "0" runs the add check, "2" the delete check, "1" the field-update
            // check and "5" the paste/cut check.
            if("0".equals(controlName)){
                return addValidate(controlParam,controlParam.getNumbers(),controlMsg);
            } else if("2".equals(controlName)){
                return deleteValidate(controlParam,controlMsg);
            }else if("1".equals(controlName)){
                return updateValidate(controlParam,controlMsg);
            } else if("5".equals(controlName)){
                return pasteAndCutValidate(controlParam, controlMsg);
            }
        }
        return true;
    }

    /**
     * 获取主体系名称
     * @param subModelId
     * @return
     */
    public String getMainModelName(Long subModelId){
        // Returns "" for a null or zero id and when the model has no parent. Otherwise it returns
        // the parent's name, which the rejection messages use.
        if (subModelId == null || subModelId == 0) {
            return "";
        }

        DynamicObject mainModel = getMainModel(subModelId);
        if (mainModel != null) {
            return mainModel.getString("name");
        }

        return  "";
    }

    /**
     * 新增校验
     * @param controlParam
     * @param numbers
     * @param controlMsg
     * @return
     */
    private boolean addValidate(ControlParam controlParam,Set<String> numbers,DynamicObject controlMsg){
        //编码重复性校验
        return addValidateNumber(controlParam,numbers,controlMsg);

    }

    /**
     * 编码唯一性校验
     * @param controlParam
     * @param numbers
     * @param controlMsg
     * @return
     */
    private boolean addValidateNumber(ControlParam controlParam,Set<String> numbers,DynamicObject controlMsg){

        // Builds the set of related models: direct children, their children, the parent and the
        // grandparent. The current model is not added, so this check only looks for clashes with
        // numbers in those related models.
        Long modelId = controlParam.getModelId();
        //没有刷新的
        if(CollectionUtils.isEmpty(numbers)) return true;
        //看所有子体系的编码
        Set<Long> ids = getAllSubIds(modelId);
        //看孙子体系
        List<DynamicObject> grandSubs = getAllGrandSonModel(ids);
        // Grandchildren go into the same set, and the set drops any duplicate ids.
        grandSubs.forEach(e -> ids.add(e.getLong("id")));
        //看主体系
        DynamicObject mainModel = getMainModel(modelId);
        // Looks at most two levels up: first the parent, then the parent's parent.
        if(mainModel != null){
            Long mainId = mainModel.getLong("id");
            ids.add(mainId);
            DynamicObject grandModel = getMainModel(mainId);
            if(grandModel != null){
                ids.add(grandModel.getLong("id"));
            }
        }
        // A model with no relatives has nothing to clash with, so the add is allowed without a
        // query.
        if(CollectionUtils.isEmpty(ids)) return true;
        QFilter qFilter = null;
        // A caller-supplied filter replaces the model and number conditions entirely, so that
        // filter must restrict the models and numbers by itself.
        if(controlParam.getAddValidateQFilter() != null){
            qFilter = controlParam.getAddValidateQFilter();
        }else{
            String model = controlParam.getModelTag();
            qFilter = new QFilter(model,"in",ids);
            String number = "number";
            // The number column is chosen by the setting's base name. For example,
            // eb_examinecategory resolves to "code", so the filter becomes modelTag in ids and
            // code in numbers.
            if(controlMsg != null && numberMap.containsKey(controlMsg.getString("basename"))){
                number = numberMap.get(controlMsg.getString("basename"));
            }
            qFilter.and(number,"in",numbers);
        }
        // The dimension condition is added to whichever filter was chosen, so numbers only clash
        // within the same dimension.
        if (StringUtils.isNotEmpty(controlParam.getControlDimensionNumber())) {
            qFilter.and(new QFilter("dimension.number", "=", controlParam.getControlDimensionNumber()));
        }
        // The query runs against the data entity that canDoOperation copied from the setting. A
        // single hit rejects the whole add with a duplicate-number error.
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query(controlParam.getDataMete(),"id",qFilter.toArray());
        if(dynamicObjectCollection.size() > 0){
            throw new KDBizException(ResManager.loadKDString("编码与当前体系的主体系或子体系编码重复，请修改后重试。",
                    "BgmdMainSubControlHelper_3", "epm-eb-formplugin", new Object[]{}));
        }
        return true;
    }

    /**
     * 删除校验
     * @param controlParam
     * @param controlMsg
     * @return
     */
    private boolean deleteValidate(ControlParam controlParam,DynamicObject controlMsg){
        return deleteDataValidate(controlParam, controlMsg);
    }

    /**
     * 删除基础资料数据校验
     * @param controlParam
     * @param controlMsg
     * @return
     */
    private boolean deleteDataValidate(ControlParam controlParam,DynamicObject controlMsg){


        // Rejects the delete if any targeted row was synced from a higher model. The message names
        // the current model's parent.
        if(!checkDataFromMain(controlParam,controlMsg)){
            throw new KDBizException(ResManager.loadResFormat("主体系 %1 管控的基础资料，不允许进行此操作。",
                    "BgmdMainSubControlHelper_1", "epm-eb-formplugin", new Object[]{getMainModelName(controlParam.getModelId())}));
        }
        return true;
    }

    /**
     * 修改校验
     * @param controlParam
     * @param controlMsg
     * @return
     */
    private boolean updateValidate(ControlParam controlParam,DynamicObject controlMsg){

        return updateFieldValidate(controlParam,controlMsg);
    }

    /**
     * 修改字段数据校验
     * 受控字段不同则放行，相同则不放行或者数据不是主子体系产生的也放行
     * @param controlParam
     * @param controlMsg
     * @return
     */
    private boolean updateFieldValidate(ControlParam controlParam,DynamicObject controlMsg){
        // Passes when no targeted row is synced. For synced rows, let the configured fields be
        // controlname and the requested fields be getControlField. It throws when both lists are
        // empty, or when both are non-empty and overlap. It passes when only one list is set or
        // when the two lists do not overlap. Example: configured "name;parent" with requested
        // "name;simplename" overlaps on name and throws; requested "simplename" passes.
        String errorMsg = "";
        if(!checkDataFromMain(controlParam,controlMsg)){
            errorMsg = ResManager.loadResFormat("主体系 %1 管控的基础资料，不允许进行此操作。",
                    "BgmdMainSubControlHelper_1", "epm-eb-formplugin", new Object[]{getMainModelName(controlParam.getModelId())});
            // controlMsg is non-null here because canDoOperation only calls the validators after
            // finding a setting.
            String dbControlName = controlMsg.getString("controlname");
            boolean isFinish = true;
            if(StringUtils.isNotEmpty(controlParam.getControlField())){
                //取当前请求与数据库配置的交集
                errorMsg = "";
                if(StringUtils.isNotEmpty(dbControlName)) {
                    // Both lists are split on ";" and compared as exact strings. The intersection
                    // is built in a separate set so that neither input set is changed.
                    String[] requestField = controlParam.getControlField().split(";");
                    Set<String> requestSet = new HashSet<>(16);
                    CollectionUtils.addAll(requestSet, requestField);
                    String[] fields = dbControlName.split(";");
                    Set<String> dbSet = new HashSet<>(16);
                    CollectionUtils.addAll(dbSet, fields);
                    Set<String> result = new HashSet<>(16);
                    result.addAll(requestSet);
                    result.retainAll(dbSet);
                    if (CollectionUtils.isNotEmpty(result)) {
                        isFinish = false;
                        errorMsg = ResManager.loadResFormat("主体系 %1 管控的基础资料，不允许进行此操作。",
                                "BgmdMainSubControlHelper_1", "epm-eb-formplugin", new Object[]{getMainModelName(controlParam.getModelId())});
                    }
                }
            }
            // With no configured fields, the message survives only when the request named no
            // fields. With configured fields, isFinish is false only after an overlap was found.
            if(StringUtils.isEmpty(dbControlName) && StringUtils.isNotEmpty(errorMsg)){
                throw new KDBizException(errorMsg);
            }else if(StringUtils.isNotEmpty(dbControlName) && StringUtils.isNotEmpty(errorMsg) && !isFinish){
                throw new KDBizException(errorMsg);
            }
        }
        return true;
    }

    /**
     * 粘贴和剪切校验
     * @param controlParam
     * @param controlMsg
     * @return
     */
    private boolean pasteAndCutValidate(ControlParam controlParam,DynamicObject controlMsg){

        // Paste and cut use the same synced-row test as delete.
        if(!checkDataFromMain(controlParam,controlMsg)){
            throw new KDBizException(ResManager.loadResFormat("主体系 %1 管控的基础资料，不允许进行此操作。",
                    "BgmdMainSubControlHelper_1", "epm-eb-formplugin", new Object[]{getMainModelName(controlParam.getModelId())}));
        }
        return true;
    }

    /**
     * 双向控制-更新标识
     * @param baseName
     * @param sign
     * @param ids
     */
    public void updateSubSign(String baseName, String sign, Set<Long> ids){

        // Nothing happens when there are no ids or no entity name.
        if(CollectionUtils.isEmpty(ids) || StringUtils.isEmpty(baseName)){
            return;
        }

        QFilter qFilter = new QFilter("id","in",ids);
        // Loads only the id and the sync fields, sets syncstatus to the given sign on every row
        // found, and saves them. syncdate is loaded but left unchanged.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(baseName,
                "id,syncstatus,syncdate",qFilter.toArray());
        log.info("BgmdMainSubControlHelper updateSubSign :", baseName+","+sign+","+SerializationUtils.toJsonString(ids));
        // When the ids match no rows, nothing is saved and the success message is not logged.
        if(dynamicObjects.length > 0){
            for(DynamicObject dynamicObject : dynamicObjects){
                dynamicObject.set("syncstatus",sign);
            }
            SaveServiceHelper.update(dynamicObjects);
            log.info("BgmdMainSubControlHelper updateSubSign success");
        }
    }

    /**
     * 低体系获取共享的数据
     * @param baseName
     * @param mainNumber
     * @param subIds
     * @return
     */
    public Set<Long> getDataIdsFromSub(String baseName,Set<String> mainNumber,Set<Long> subIds, String dimensionNumber){
        // Finds rows in the given sub models whose business code is one of the given main numbers.
        // The code field comes from numberMap, for example "code" for eb_examinecategory.
        Set<Long> ids = new HashSet<>(16);
        String number = "number";
        if(numberMap.containsKey(baseName)){
            number = numberMap.get(baseName);
        }
        QFilter qFilter = new QFilter(number,"in",mainNumber);
        qFilter.and("model","in",subIds);
        // The dimension condition applies only when the base name is a system dimension's
        // member-tree entity and a dimension number is given. Otherwise rows of any dimension
        // match.
        boolean needAddDimensionFilter = SysDimensionEnum.getEnumByMemberTreemodel(baseName) != null;
        QFilter dimensionFilter = null;
        if (needAddDimensionFilter && StringUtils.isNotEmpty(dimensionNumber)) {
            dimensionFilter = new QFilter("dimension.number", "=", dimensionNumber);
        }

        if (dimensionFilter != null) {
            qFilter.and(dimensionFilter);
        }

        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(baseName,"id",qFilter.toArray());
        for(DynamicObject dynamicObject : dynamicObjects){
            ids.add(dynamicObject.getLong("id"));
        }
        return ids;
    }


    /**
     * 根据编码获取子体系对应的数据
     * @param baseName
     * @param mainNumber
     * @param subIds
     * @return
     */
    public Set<Long> getDataIdsByNumber(String baseName,Set<String> mainNumber,Set<Long> subIds){
        // Passes no custom filter and no dimension, so the dimension condition stays null.
        return getDataIdsByNumber(baseName,mainNumber,subIds, null, null);

    }

    /**
     * 根据编码获取子体系对应的数据，可附加自定义过滤条件和维度
     * @param baseName
     * @param mainNumber
     * @param subIds
     * @return
     */
    public Set<Long> getDataIdsByNumber(String baseName, Set<String> mainNumber, Set<Long> subIds,
                                        QFilter customQFilter, String dimensionNumber){
        // Resolves sub-model row ids by business code. eb_bizruleset uses prefix matching through
        // SQL, and for that entity the custom filter and the dimension are not used.
        Set<Long> ids = new HashSet<>(16);
        QFilter qFilter;
        // A caller's filter gets the model restriction added to it, so its own conditions still
        // apply.
        if(customQFilter != null){
            qFilter = customQFilter;
            qFilter.and("model","in",subIds);
        }else{
            qFilter = new QFilter("model","in",subIds);
        }
        String number = "number";
        if(numberMap.containsKey(baseName)){
            number = numberMap.get(baseName);
        }
        boolean needAddDimensionFilter = SysDimensionEnum.getEnumByMemberTreemodel(baseName)!=null;
        QFilter dimensionFilter = null;
        if (needAddDimensionFilter && StringUtils.isNotEmpty(dimensionNumber)) {
            dimensionFilter = new QFilter("dimension.number", "=", dimensionNumber);
        }


        // Rule sets take the SQL path. Every other entity matches exact codes through the ORM
        // query.
        if (StringUtils.equals("eb_bizruleset", baseName)){
            ids = bizRuleGetDataIdsByNumber(mainNumber,subIds);
        }else {
            qFilter.and(number,"in",mainNumber);
            if (needAddDimensionFilter) {
                qFilter.and(dimensionFilter);
            }
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(baseName,"id",qFilter.toArray());
            for(DynamicObject dynamicObject : dynamicObjects){
                ids.add(dynamicObject.getLong("id"));
            }

        }

        return ids;
    }


    // 按编码前缀查询子体系中对应的指标规则id
    private Set<Long> bizRuleGetDataIdsByNumber(Set<String> mainNumber, Set<Long> subIds) {
        // Empty inputs return an empty set before any SQL is built. An empty number set would
        // otherwise leave the parenthesised OR group with no condition inside it.
        Set<Long> ids = new HashSet<>(16);
        if (CollectionUtils.isEmpty(mainNumber) || CollectionUtils.isEmpty(subIds)) {
            return ids;
        }

        // Builds: select fid from t_eb_bizruleset where fmodel in (subIds) and ( fnumber like ? or
        // ... ). Each parameter is a main number followed by "%", so a sub rule matches when its
        // number starts with a main number.
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append( "select fid from t_eb_bizruleset where ");
        sqlBuilder.appendIn("fmodel",Lists.newArrayList(subIds));

        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<>(mainNumber.size());
        sb.append(" and ( ");
        // The counter places " or " between terms but not after the last one. For example,
        // {"R01","R02"} gives "fnumber like ? or fnumber like ?" with the parameters "R01%" and
        // "R02%".
        int i = 0;
        for (String s : mainNumber) {
            sb.append(" fnumber like ?");
            params.add(s + "%");
            i ++;
            if (i < mainNumber.size()) {
                sb.append(" or ");
            }
        }
        sb.append(" ) ");

        sqlBuilder.append(sb.toString(), params.toArray());
        // Runs on the "epm" route. Try-with-resources closes the DataSet even when reading a row
        // fails.
        try(DataSet dataSet = DB.queryDataSet("mainSubBizRule", DBRoute.of("epm"),sqlBuilder)) {
            while (dataSet.hasNext()){
                Row row = dataSet.next();
                ids.add(row.getLong("fid"));
            }

        }

        return ids;
    }


    /**
     * Maps main-model row ids to sub-model row ids in two steps: it reads the main rows' codes,
     * then finds rows in the sub models that have the same codes.
     */
    public Set<Long> getDataIdsByIds(String baseName, Set<Long> mainIds, Set<Long> subIds){
        Set<Long> result = new HashSet<>(16);
        String number = "number";
        if(numberMap.containsKey(baseName)){
            // Any base name with a numberMap entry switches to the column registered for
            // eb_examinecategory, which is "code".
            number = numberMap.get("eb_examinecategory");
        }
        //先查主体系number
        QFilter qFilter = new QFilter("id","in",mainIds);
        DynamicObjectCollection numbers = QueryServiceHelper.query(baseName,number,qFilter.toArray());
        boolean needAddDimensionFilter = SysDimensionEnum.getEnumByMemberTreemodel(baseName)!=null;
        QFilter dimensionFilter = null;
        if (needAddDimensionFilter) {
            // For member-tree entities, a second query on the same main ids collects their
            // distinct dimension numbers. This keeps sub rows to the dimensions the main rows
            // belong to. When no main rows are found, the dimension filter stays null.
            DynamicObjectCollection dimensions = QueryServiceHelper.query(baseName, "dimension.number", qFilter.toArray());
            if (CollectionUtils.isNotEmpty(dimensions)) {
                Set<String> dimensionNumbers = dimensions.stream().map(row -> row.getString("dimension.number"))
                        .collect(Collectors.toSet());
                dimensionFilter = new QFilter("dimension.number", "in", dimensionNumbers);
            }
        }

        Set<String> numberSet = new HashSet<>(16);
        for(DynamicObject dynamicObject : numbers){
            numberSet.add(dynamicObject.getString(number));
        }
        // When no main id resolves to a row, the sub-model query is skipped and an empty set is
        // returned.
        if(CollectionUtils.isNotEmpty(numbers)){
            if (StringUtils.equals("eb_bizruleset", baseName)){

            }

            QFilter q = new QFilter(number,"in",numberSet);
            q.and("model","in",subIds);
            if (needAddDimensionFilter) {
                q.and(dimensionFilter);
            }

            DynamicObjectCollection ids = QueryServiceHelper.query(baseName,"id",q.toArray());
            for(DynamicObject dynamicObject : ids){
                result.add(dynamicObject.getLong("id"));
            }
        }
        return result;
    }

    /**
     * 校验体系是否为主子体系
     * @param modelId
     * @return
     */
    public Integer checkModelType(Long modelId){
        // Throws for a null or zero id. Returns 1 when the model has a parentnumber, meaning it
        // sits under another model, and 0 otherwise, including when the id matches no model.
        if(modelId == null || modelId == 0L) throw new KDBizException("modelId is empty");

        QFilter qFilter = new QFilter("id","=",modelId);
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("epm_model","parentnumber",qFilter.toArray());
        if(dynamicObject != null && StringUtils.isNotEmpty(dynamicObject.getString("parentnumber"))){
            return 1;
        }
        return 0;
    }


    /**
     * 查询当前体系的级别
     * @param modelId
     * @return
     */
    public int queryLevel(Long modelId){
        // Defaults to level 1 for a null or zero id and for an id that matches no model.
        if(modelId == null || modelId == 0L) return 1;
        QFilter qFilter = new QFilter("id","=",modelId);
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("epm_model","level",qFilter.toArray());
        if(dynamicObject == null) return 1;
        return dynamicObject.getInt("level");
    }

    /**
     * 根据表名称获取datamete
     * @param baseName
     * @return
     */
    public String getDateMete(String baseName){
        // Takes the first enabled setting for the base name, whatever its control type. Returns
        // null when the base name is blank or no setting is found.
        if(StringUtils.isEmpty(baseName)) return null;
        QFilter qFilter = new QFilter("basename","=",baseName);
        qFilter.and("isenable","=",true);
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("eb_mainsubset","datameta",qFilter.toArray());
        if(dynamicObject != null){
            return dynamicObject.getString("datameta");
        }
        return null;
    }




    /**
     * 递归收集给定体系及其所有下级体系的id
     */
    public void getAllSubIds(Set<Long> result, Set<Long> ids){
        // Recursive walk: it adds the current level's ids to result, reads their shownumbers,
        // finds models whose parentnumber is one of those, and recurses on them. Each level costs
        // two queries, unlike the getAllSubModel family it does not filter on reporttype "7", and
        // it ends only if the parentnumber links contain no cycle.
        if(CollectionUtils.isNotEmpty(ids)) {
            result.addAll(ids);
            QFilter qFilter = new QFilter("id", "in", ids);
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("epm_model", "id,shownumber,parentnumber", qFilter.toArray());
            if (CollectionUtils.isNotEmpty(dynamicObjects)) {
                Set<String> parentnumbers = new HashSet<>(16);
                dynamicObjects.forEach(e -> parentnumbers.add(e.getString("shownumber")));
                qFilter = new QFilter("parentnumber", "in", parentnumbers);
                dynamicObjects = QueryServiceHelper.query("epm_model", "id,shownumber,parentnumber", qFilter.toArray());
                if (CollectionUtils.isNotEmpty(dynamicObjects)) {
                    Set<Long> nextIds = new HashSet<>(16);
                    dynamicObjects.forEach(e -> nextIds.add(e.getLong("id")));
                    getAllSubIds(result, nextIds);
                }
            }
        }
    }

    /**
     * 获取当前体系的所有低级体系id
     * @param modelId
     * @return
     */
    public Set<Long> getAllSubIds(Long modelId){
        // Unlike the recursive overload, this returns only direct children, through
        // getAllSubModel. A zero id gives an empty set.
        Set<Long> subIds = new HashSet<>(16);
        if(modelId == 0) return subIds;
        List<DynamicObject> subs = getAllSubModel(modelId);
        if(CollectionUtils.isNotEmpty(subs)){
            subs.forEach(e ->subIds.add(e.getLong("id")));
        }
        return subIds;
    }

    /**
     * 获取当前体系的直接下级体系
     * @param modelId
     * @return
     */
    public List<DynamicObject> getAllSubModel(Long modelId){
        // Both the current model and its children must have reporttype "7". The rows returned
        // carry only the id field.
        List<DynamicObject> result = new ArrayList<>(16);
        if(modelId != 0L){
            QFilter qFilter = new QFilter("id","=",modelId);
            qFilter.and("reporttype","=","7");
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("epm_model","shownumber",qFilter.toArray());
            if(dynamicObject == null){
                return result;
            }
            String number = dynamicObject.getString("shownumber");
            if(StringUtils.isNotEmpty(number)){
                //看是否有低级体系
                QFilter qFilterSon = new QFilter("parentnumber","=",number);
                qFilterSon.and("reporttype","=","7");
                DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("epm_model","id",qFilterSon.toArray());
                result.addAll(dynamicObjectCollection);
            }
        }
        return result;
    }

    /**
     * 根据sonModelIds 查询出对应的所有的二级子体系
     * @param sonModelIds 所有的子体系id
     * @return
     */
    public List<DynamicObject> getAllGrandSonModel(Set<Long> sonModelIds) {
        // Runs one child query for each given model id, and collects children with their id and
        // name. Ids that are not reporttype "7" models contribute nothing.
        List<DynamicObject> result = new ArrayList<>(16);
        if(sonModelIds != null && sonModelIds.size() > 0){
            QFilter qFilter = new QFilter("id","in",sonModelIds);
            qFilter.and("reporttype","=","7");
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("epm_model","id,shownumber", qFilter.toArray());
            if(dynamicObjects == null){
                return result;
            }
            for (DynamicObject dynamicObject : dynamicObjects){
                String number = dynamicObject.getString("shownumber");
                if(StringUtils.isNotEmpty(number)){
                    //看是否有低级体系
                    QFilter qFilterSon = new QFilter("parentnumber","=",number);
                    qFilterSon.and("reporttype","=","7");
                    DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("epm_model","id,name",qFilterSon.toArray());
                    result.addAll(dynamicObjectCollection);
                }
            }
        }
        return result;
    }

    /**
     * 获取直接上级体系
     * @param modelId
     * @return
     */
    public DynamicObject getMainModel(Long modelId){
        // Two lookups: it reads the model's parentnumber, then finds the reporttype "7" model with
        // that shownumber. Returns null for a zero id, for a model without a parent, and for a
        // parent that is not found.
        if(modelId == 0L){
            return null;
        }
        DynamicObject target = QueryServiceHelper.queryOne("epm_model","parentnumber",new QFilter("id","=",modelId).toArray());
        if(target != null && StringUtils.isNotEmpty(target.getString("parentnumber"))){
            //查询上级体系
            QFilter qFilter = new QFilter("shownumber","=",target.getString("parentnumber"));
            qFilter.and("reporttype","=","7");
            return QueryServiceHelper.queryOne("epm_model","id,name,shownumber",qFilter.toArray());
        }
        return null;
    }

    /**
     * 根据子体系id查询父id
     * @param subIds
     * @return
     */
    public Set<Long> getMainModel(Set<Long> subIds){
        // Batch form of the parent lookup. It does not filter on reporttype, so each parent
        // shownumber is matched against all models. Parents shared by several subs appear once in
        // the result.
        Set<Long> set = new HashSet<>(16);
        if(CollectionUtils.isNotEmpty(subIds)){
            QFilter qFilter = new QFilter("id","in",subIds);
            DynamicObjectCollection subs = QueryServiceHelper.query("epm_model","id,parentnumber",qFilter.toArray());
            if(CollectionUtils.isNotEmpty(subs)){
                Set<String> parentnumbers = new HashSet<>(16);
                for(DynamicObject sub : subs){
                    parentnumbers.add(sub.getString("parentnumber"));
                }
                qFilter = new QFilter("shownumber","in",parentnumbers);
                DynamicObjectCollection mains = QueryServiceHelper.query("epm_model","id",qFilter.toArray());
                if(CollectionUtils.isNotEmpty(mains)){
                    for(DynamicObject main : mains){
                        set.add(main.getLong("id"));
                    }
                }
            }
        }
        return set;
    }

    /**
     * 检测本体系数据是否均不是上级体系同步过来的
     * @param controlParam
     * @return
     */
    private boolean checkDataFromMain(ControlParam controlParam,DynamicObject controlMsg){
        //正式删除或者保存删除的数据
        Set<Long> deleteIds = controlParam.getDeleteIds();
        //新增或者粘贴或者剪切
        Set<String> numbers = controlParam.getNumbers();

        // Returns true when the request has neither delete ids nor numbers, or has no base name.
        // Otherwise it returns false as soon as one matched row is synced.
        if(CollectionUtils.isEmpty(deleteIds) && CollectionUtils.isEmpty(numbers)){
            return true;
        }
        if(StringUtils.isEmpty(controlParam.getBaseName())) return true;
        QFilter qFilter = controlParam.getCustomQFilter();
        // Delete ids take precedence over numbers. A custom filter gets the id restriction added
        // to it, but when only numbers are given, the custom filter is used exactly as supplied.
        if(CollectionUtils.isNotEmpty(deleteIds)){
            if (qFilter == null) {
                qFilter = new QFilter("id","in",deleteIds);
            }else{
                qFilter.and("id","in",deleteIds);
            }
        }else{
            if(qFilter == null){
                // With no custom filter, it looks only at rows of the current model whose code
                // (chosen through numberMap) is among the requested numbers.
                qFilter = new QFilter("model","=",controlParam.getModelId());
                String number = "number";
                if(controlMsg != null && numberMap.containsKey(controlMsg.getString("basename"))){
                    number = numberMap.get(controlMsg.getString("basename"));
                }
                qFilter.and(number,"in",numbers);
            }
        }
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query(controlParam.getDataMete(),"syncstatus",qFilter.toArray());
        boolean result = true;
        for(DynamicObject dynamicObject : dynamicObjectCollection){
            String syncStatus = dynamicObject.getString("syncstatus");
            // Blank and "0" statuses count as locally owned. For example, statuses "", "0", "1"
            // stop at the third row and return false.
            if(StringUtils.isNotEmpty(syncStatus) && !StringUtils.equals(syncStatus,"0")){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 弹出动态表单弹窗
     * @param modelId
     * @param userIds
     */
    public void sendMessage(IFormView view, Long modelId, Set<Long> userIds,IFormPlugin plugin,String closeCallBack){
        // Does nothing when there is no view, no model id or no user ids.
        if(view == null || modelId == null || CollectionUtils.isEmpty(userIds)){
            return;
        }
        // Opens eb_mainsubremind as a modal form, passing the model id and the user ids as a JSON
        // string. A close callback is registered only when both a plugin and a callback name are
        // given.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("eb_mainsubremind");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        if(plugin != null && StringUtils.isNotEmpty(closeCallBack)){
            formShowParameter.setCloseCallBack(new CloseCallBack(plugin,closeCallBack));
        }
        formShowParameter.setCustomParam("modelId",modelId);
        formShowParameter.setCustomParam("userIds", SerializationUtils.toJsonString(userIds));
        view.showForm(formShowParameter);
    }

    /**
     * 检查编码在主子体系所有相关节点的基础资料中是否重复
     * @param modelId 体系id
     * @param dataMete 基础资料实体标识
     * @param number  校验编码
     */
    public Boolean checkAllMainSubNumber(Long modelId, String dataMete, Set<String> number){
        // Same check without an extra filter.
        return checkAllMainSubNumber(null, modelId, dataMete, number);
    }

    public Boolean checkAllMainSubNumber(QFilter qFilter, Long modelId, String dataMete, Set<String> number){
        // Returns true when no related model has any of the numbers and false when one does.
        // Related models are children, grandchildren, the parent and the grandparent, the same set
        // addValidateNumber uses. The column is always "number", with no numberMap lookup, and a
        // zero model id, blank entity or empty set of numbers returns true without a query.
        if(modelId == 0L || StringUtils.isEmpty(dataMete) || CollectionUtils.isEmpty(number)){
            return true;
        }

        DynamicObject main = getMainModel(modelId);
        List<DynamicObject> subs = getAllSubModel(modelId);
        Set<Long> ids = new HashSet<>(16);
        if(CollectionUtils.isNotEmpty(subs)){
            subs.forEach(e -> ids.add(e.getLong("id")));
        }
        List<DynamicObject> grandSubs = getAllGrandSonModel(ids);
        if(CollectionUtils.isNotEmpty(grandSubs)){
            grandSubs.forEach(e -> ids.add(e.getLong("id")));
        }
        if(main != null){
            Long mainId = main.getLong("id");
            ids.add(mainId);
            DynamicObject grandModel = getMainModel(mainId);
            if(grandModel != null){
                ids.add(grandModel.getLong("id"));
            }
        }
        // A caller's filter gets the model and number conditions added to it.
        if(qFilter == null){
            qFilter = new QFilter("model","in",ids);
        }else{
            qFilter.and("model","in",ids);
        }

        qFilter.and("number","in",number);
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(dataMete,"id",qFilter.toArray());
        if(CollectionUtils.isNotEmpty(dynamicObjects)){
            return false;
        }
        return true;
    }

    /**
     * 修改子体系主体系编码
     * @param dataMeta
     * @param ids
     * @param number
     */
    public void updateSubMainNumber(String dataMeta,Set<Long> ids,String number){
        // Writes the new main number into syncmainnumber and clears syncstatus and syncdate. The
        // cleared status makes checkDataFromMain treat these rows as locally owned from then on.
        QFilter qFilter = new QFilter("id","in",ids);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(dataMeta,
                "id,syncmainnumber,syncstatus,syncdate",qFilter.toArray());
        if(dynamicObjects != null && dynamicObjects.length > 0){
            for(DynamicObject dynamicObject : dynamicObjects){
                dynamicObject.set("syncmainnumber",number);
                dynamicObject.set("syncstatus","");
                dynamicObject.set("syncdate",null);
            }
            SaveServiceHelper.update(dynamicObjects);
        }
    }


    /**
     * Applies the single-object reset to each element.
     */
    public void setDefaultValueWhenCopy(DynamicObjectCollection dynamicObjects){
        for(DynamicObject dynamicObject : dynamicObjects){
            setDefaultValueWhenCopy(dynamicObject);
        }
    }

    /**
     * 复制的时候置空
     * @param dynamicObject
     */
    public void setDefaultValueWhenCopy(DynamicObject dynamicObject){
        // Each sync field is cleared only if the entity type has it, so entities without sync
        // fields can also pass through. A copy therefore never inherits a synced status or a link
        // to a main number.
        if(dynamicObject.containsProperty("syncstatus")){
            dynamicObject.set("syncstatus","");
        }
        if(dynamicObject.containsProperty("syncdate")){
            dynamicObject.set("syncdate",null);
        }
        if(dynamicObject.containsProperty("syncmainnumber")){
            dynamicObject.set("syncmainnumber","");
        }
    }


    /**
     * Fields that checkDataWhenImport may read for a self import. Controlled fields outside this
     * set are ignored there.
     */
    public static final Set<String> IMPORT_CONTROL_FIELDS = new HashSet<>();
    static {
        IMPORT_CONTROL_FIELDS.add("name");
        IMPORT_CONTROL_FIELDS.add("simplename");
        IMPORT_CONTROL_FIELDS.add("parent"); //上级
        IMPORT_CONTROL_FIELDS.add("parent.number");
        IMPORT_CONTROL_FIELDS.add("propertyvalue");
        IMPORT_CONTROL_FIELDS.add("aggoprt");
        IMPORT_CONTROL_FIELDS.add("accounttype");
    }

    /**
     * 导入成员取主子体系的数据
     * @param dataMete
     * @param numbers
     * @param modelId
     * @param dimensionNumber
     * @param viewNumber
     * @param dataType
     * @return
     */
    public Map<String, Map<String, Object>> checkDataWhenImport(String dataMete, Set<String> numbers, Long modelId, String dimensionNumber,
                                                                String viewNumber, String dataType, DynamicObject mainSubControl) {
        // Returns an empty map when any input is missing or when the model takes no part in a
        // main/sub hierarchy. Otherwise it returns a map from member number to that member's field
        // values, plus a "property" map where custom property values exist.
        if (StringUtils.isEmpty(dataMete) || CollectionUtils.isEmpty(numbers)
                || IDUtils.isNull(modelId) || StringUtils.isEmpty(dimensionNumber)) {
            return Collections.emptyMap();
        }

        boolean hasMainSubModel = false;
        boolean isMainModel = false;
        boolean isSubModel = false;
        boolean hasSelf = StringUtils.equals("self", dataType);
        // The model is loaded from cache by id, and the later branches assume it exists.
        DynamicObject model = BusinessDataServiceHelper.loadSingleFromCache(modelId, "epm_model");
        DynamicObject parent = null;
        DynamicObject ancestor = null;
        Map<Object, DynamicObject> children = null;
        QFBuilder builder = new QFBuilder();

        // A level above 0 marks a main/sub model. A model without a parentnumber is a top main
        // model. Otherwise its parent, and possibly its grandparent, are loaded by shownumber.
        if (model.getInt("level") > 0) {
            hasMainSubModel = true;
            if (StringUtils.isEmpty(model.getString("parentnumber"))) {
                isMainModel = true;
            } else {
                isSubModel = true;
                builder.clear();
                builder.add("shownumber", "=", model.getString("parentnumber"));
                parent = BusinessDataServiceHelper.loadSingleFromCache("epm_model", "id,shownumber,parentnumber", builder.toArray());
                if (StringUtils.isNotEmpty(parent.getString("parentnumber"))) {
                    builder.clear();
                    builder.add("shownumber", "=", parent.getString("parentnumber"));
                    ancestor = BusinessDataServiceHelper.loadSingleFromCache("epm_model", "id,shownumber,parentnumber", builder.toArray());
                }
            }

            builder.clear();
            builder.add("parentnumber", "=", model.getString("shownumber"));
            // Children are keyed by id, which is why their keys are converted to Long values for
            // the "all" case.
            children = BusinessDataServiceHelper.loadFromCache("epm_model", "id,shownumber", builder.toArray());
        }

        if (!hasMainSubModel) {
            return Collections.emptyMap();
        }

        Map<String, Map<String, Object>> dataMap = Collections.emptyMap();
        Set<Long> allModelIds = new HashSet<>(16);
        // "all" reads from the parent, grandparent and children and leaves out the current model.
        // "self" reads only the current model. Any other dataType leaves the set empty and returns
        // an empty map.
        if (StringUtils.equals(dataType, "all")) {
            if (parent != null) {
                allModelIds.add(parent.getLong("id"));
            }

            if (ancestor != null) {
                allModelIds.add(ancestor.getLong("id"));
            }

            if (children != null) {
                allModelIds.addAll(IDUtils.toLongs(children.keySet()));
            }

            allModelIds.remove(modelId);
        } else if (hasSelf) {
            allModelIds.add(modelId);
        }

        if (CollectionUtils.isNotEmpty(allModelIds)) {
            builder.clear();
            builder.add("model", "in", allModelIds);
            // Rows must match the given numbers and dimension, and the view too when one is given.
            builder.add("number", "in", numbers);
            builder.add("dimension.number", "=", dimensionNumber);
            if (StringUtils.isNotEmpty(viewNumber)) {
                builder.add("view.number", "=", viewNumber);
            }

            boolean hasProperty = false;
            StringBuilder tmpFields = new StringBuilder("id,number,syncstatus");
            // For a self import with a control setting, only controlled fields listed in
            // IMPORT_CONTROL_FIELDS are read. For example, controlname
            // "name;parent;propertyvalue;xyz" gives "id,number,syncstatus,name,parent.number" and
            // turns on the custom-property lookup.
            if (hasSelf) {
                if (mainSubControl != null && StringUtils.isNotEmpty(mainSubControl.getString("controlname"))) {

                    Set<String> fieldSet = Sets.newLinkedHashSet();
                    String[] _fields = mainSubControl.getString("controlname").split(";");
                    for(String _field : _fields){
                        if(IMPORT_CONTROL_FIELDS.contains(_field)){
                            if("currency".equals(_field)){
                                fieldSet.add("currency.number");
                            }else if("parent".equals(_field)){
                                fieldSet.add("parent.number");
                            }else if("propertyvalue".equals(_field)){
                                hasProperty = true;
                            }else {
                                fieldSet.add(_field);
                            }
                        }
                    }
                    tmpFields.append(",").append(StringUtils.join(fieldSet, ','));
                    // The setting's data entity replaces the one passed in. Without a setting,
                    // view members are queried when a view number was given.
                    dataMete = mainSubControl.getString("datameta");
                } else if (StringUtils.isNotEmpty(viewNumber)) {
                    dataMete = "eb_viewmember";
                }
            } else {
                // For an "all" import, the setting is looked up by the passed entity name, and it
                // replaces the mainSubControl argument. Only id, number and syncstatus are read.
                QFBuilder tmpBuilder = new QFBuilder();
                tmpBuilder.add("basename", "=", dataMete);
                tmpBuilder.and("isenable", "=", true);
                mainSubControl = BusinessDataServiceHelper.loadSingleFromCache("eb_mainsubset", tmpBuilder.toArray());
                if (mainSubControl != null) {
                    dataMete = mainSubControl.getString("datameta");
                } else if (StringUtils.isNotEmpty(viewNumber)) {
                    dataMete = "eb_viewmember";
                }
            }

            String fields = tmpFields.toString();
            DynamicObjectCollection objects = QueryServiceHelper.query(dataMete, fields, builder.toArray());
            if (objects != null && !objects.isEmpty()) {
                // The map is created only when rows come back, so an empty result stays an
                // immutable empty map.
                dataMap = Maps.newHashMapWithExpectedSize(objects.size());
                MemberPropCache propCache = null;
                List<CustomProperty> properties = null;
                if (hasProperty) {
                    // The property cache is per model, and properties are listed for the import's
                    // dimension.
                    propCache = MemberPropCacheService.getOrCreate(modelId);
                    properties = propCache.getPropertiesByDim(dimensionNumber);
                }

                String[] _fields = fields.split(",");
                for (DynamicObject object : objects) {
                    // Keys are member numbers. When several related models hold the same number,
                    // the row read later replaces the earlier one.
                    dataMap.put(object.getString("number"), CommonServiceHelper.transDataMap(_fields, object));
                }

                if (properties != null && !properties.isEmpty()) {
                    for (Map.Entry<String, Map<String, Object>> member : dataMap.entrySet()) {
                        Map<String, Object> propMap = Maps.newHashMapWithExpectedSize(properties.size());
                        for (CustomProperty property : properties) {
                            // Looks up each property of each member, and keeps only the properties
                            // that have a value. The "property" entry is added only when at least
                            // one value was found.
                            CustomPropertyValue propertyValue = propCache.getPropertyValueByMemNumber(dimensionNumber, property.getNumber(), member.getKey());
                            if (propertyValue != null) {
                                propMap.put(property.getNumber(), propertyValue.getNumber());
                            }
                        }
                        if (!propMap.isEmpty()) {
                            member.getValue().put("property", propMap);
                        }
                    }
                }
            }
        }
        return dataMap;
    }

    /**
     * 导入时判断成员数值是否对应一致
     * @param key
     * @param excelData
     * @param rowData
     * @return
     */
    public boolean validateDataWhenImport(String key, String excelData, @NotNull Map<String, Object> rowData) {
        // Returns true (a mismatch) only when the existing row is synced, meaning its syncstatus
        // is non-empty, and its value for the key differs from the Excel value. An unsynced row
        // never counts as a mismatch.
        return (StringUtils.isNotEmpty((String)rowData.get("syncstatus")) && !StringUtils.equals((String)rowData.get(key), excelData));
    }


    public void checkIsDeleteBySyncStatus(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return;
        }

        // 主数据类实体，若有 字段syncstatus == 2（已删除） 则不支持打开;
        if (dynamicObject.getDataEntityType().getProperties().containsKey("syncstatus")
                && StringUtils.equals(dynamicObject.getString("syncstatus"), "2")) {
            throw new KDBizException(ResManager.loadKDString("该数据主体系已删除，不允许打开。", "MainSubModelDataSetPlugin_2",
                    "epm-eb-formplugin", new Object[0]));
        }
    }


    /**
     * Of the given ids, returns the level-1 models that have no child models. When none of them
     * has any child, it returns the input set unchanged, including ids that are not level 1.
     */
    public Set<Long> checkMainSubModelHasSub(Set<Long> ids) {
        Set<Long> set = new HashSet<>(16);
        if (CollectionUtils.isNotEmpty(ids)) {
            QFilter qFilter = new QFilter("id","in", ids);
            qFilter.and("level", "=", 1);
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("epm_model","id,level,shownumber", qFilter.toArray());
            if (CollectionUtils.isNotEmpty(dynamicObjects)) {
                Set<String> numbers = new HashSet<>(16);
                Map<String, Long> map = new HashMap<String, Long>(16);
                for (DynamicObject dynamicObject : dynamicObjects) {
                    numbers.add(dynamicObject.getString("shownumber"));
                    // Keyed by shownumber. If two models share a shownumber, only the last id read
                    // is kept.
                    map.put(dynamicObject.getString("shownumber"), dynamicObject.getLong("id"));
                }
                if (CollectionUtils.isNotEmpty(numbers)) {
                    qFilter = new QFilter("parentnumber","in",numbers);
                    DynamicObjectCollection subs = QueryServiceHelper.query("epm_model","id,parentnumber",qFilter.toArray());
                    if (CollectionUtils.isNotEmpty(subs)) {
                        Set<String> hasSubModel = new HashSet<>(16);
                        for (DynamicObject sub : subs) {
                            hasSubModel.add(sub.getString("parentnumber"));
                        }
                        // Any shownumber that appears as some model's parentnumber has a child, so
                        // its id is left out of the result.
                        map.forEach((k, v) ->{
                            if (!hasSubModel.contains(k)) {
                                set.add(v);
                            }
                        });
                    } else {
                        return ids;
                    }
                }
            }
        }
        return set;
    }


    /**
     * Sets the same level on every model found and saves them. Ids that match no model are
     * skipped.
     */
    public void updateMainSubModelLevel(Set<Long> ids, int level) {
        if (CollectionUtils.isNotEmpty(ids)) {
            QFilter qFilter = new QFilter("id", "in", ids);
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("epm_model", "id,level", qFilter.toArray());
            if (dynamicObjects != null && dynamicObjects.length > 0) {
                for (DynamicObject dynamicObject : dynamicObjects) {
                    dynamicObject.set("level", level);
                }
                SaveServiceHelper.update(dynamicObjects);
            }
        }
    }

    /**
     * 校验主体系是否可以添加主维度管控
     * @param modelId 主体系模型id
     * @param dimType 主维度类型
     * @param parentId 从维度的父节点id
     * @return true：可以管控，false：不可以管控
     */
    public boolean validateDimControl(Long modelId, String dimType, Long parentId) {
        // Both conditions must hold: the dimension must be controlled for this model, and the
        // parent node must not be a leaf. Any missing argument returns false.
        if (IDUtils.isNotNull(modelId) && StringUtils.isNotEmpty(dimType) && IDUtils.isNotNull(parentId)) {
            // 校验当前主维度是否是主维度管控，且从维度的父节点是否为非末级
            return validateIsControl(modelId, dimType) && validateIsLeaf(dimType, parentId);
        }
        return false;
    }

    /**
     * 校验主体系是否可以添加主维度管控
     * @param modelId 主体系模型id
     * @param dimType 主维度类型
     * @return true：可以管控，false：不可以管控
     */
    public boolean validateIsControl(Long modelId, String dimType) {
        //查询当前模型
        QFilter qFilter = new QFilter("id", "=", modelId);
        // Only models above level 1 qualify. Their control setting is read from
        // eb_mainsubmodel_base by the model's shownumber.
        DynamicObject model = QueryServiceHelper.queryOne("epm_model", "shownumber,level, parentnumber", qFilter.toArray());
        //判断是否为子模型，只有子模型，才可以添加
        if(model != null && model.getInt("level") > 1) {
            //查询当前体系的管控配置
            qFilter = new QFilter("number", "=", model.getString("shownumber"));
            DynamicObject mainSubModelBase = QueryServiceHelper.queryOne("eb_mainsubmodel_base",
                    "controldim, controltype, controlrange", qFilter.toArray());
            if (mainSubModelBase != null) {
                String controltype = mainSubModelBase.getString("controltype");
                String controlrange = mainSubModelBase.getString("controlrange");
                // With the all-dimensions range, the stored dimension list is replaced by the
                // parent model's dimensions. Custom dimensions are always kept, but among system
                // dimensions only Entity and Account are kept.
                if (MainSubControlRangeEnum.all_dim.getCode().equals(controlrange)) {
                    // 全部维度范围则查询 主体系维度
                    DynamicObjectCollection dimensions = QueryServiceHelper.query("epm_dimension",
                            "number", new QFilter[]{
                                    new QFilter("model.shownumber", "=", model.getString("parentnumber"))
                            });
                    // 查询 主体系中的所有维度
                    Set<String> mainModelNumbers = new HashSet<>(16);
                    for (DynamicObject dynamicObject : dimensions) {
                        String number = dynamicObject.getString("number");
                        if (SysDimensionEnum.getEnumByNumber(number) != null) {
                            // 系统维度只需要添加 实体维度和科目维度
                            if (!StringUtils.equals(number, SysDimensionEnum.Entity.getNumber())
                                    && !StringUtils.equals(number, SysDimensionEnum.Account.getNumber())) {
                                // 过滤 非实体和非科目的维度
                                continue;
                            }
                        }
                        mainModelNumbers.add(dynamicObject.getString("number"));
                    }
                    // Joined with "," so it can be split the same way as a stored controltype
                    // below.
                    controltype = String.join(",", mainModelNumbers);
                }
                // The controldim flag must be on and the list non-empty, or the method falls
                // through to false.
                if (mainSubModelBase.getBoolean("controldim") && StringUtils.isNotEmpty(controltype)) {
                    String[] controltypes = controltype.split(",");
                    Set<String> dbControlType = new HashSet<>(16);
                    dbControlType.addAll(Arrays.asList(controltypes));
                    //当前维度是否在已管控范围内
                    if (StringUtils.isNotEmpty(dimType)) {
                        // Set.add returns false when the element is already present, so the method
                        // returns true only when dimType is already controlled. For example,
                        // "Entity,Account" with "Account" returns true.
                        return !dbControlType.add(dimType);
                    }
                }
            }
        }
        return false;
    }

    /**
     * 校验从维度的父节点是否为非末级
     * @param dimType
     * @param parentId
     * @return true：可以管控，false：不可以管控
     */
    public boolean validateIsLeaf(String dimType, Long parentId) {
        //根据维度编码获取当前需要查询的维度动态实体表
        String dataModel = "epm_userdefinedmembertree";
        // System dimensions use their own member-tree entity. Any other dimension uses
        // epm_userdefinedmembertree.
        SysDimensionEnum enumByNumber = SysDimensionEnum.getEnumByNumber(dimType);
        if (enumByNumber != null) {
            dataModel = enumByNumber.getMemberTreemodel();
        }
        //查询TargetParentNode是否为末级
        QFilter qFilter = new QFilter("id", "=", parentId);
        // Returns true only when the parent node exists and is not a leaf. A missing node returns
        // false.
        DynamicObject member = QueryServiceHelper.queryOne(dataModel, "isleaf,level", qFilter.toArray());
        if (member != null) {
            //如果存在父节点并且父节点不是末级就可以管控
            return !member.getBoolean("isleaf");
        }
        return false;
    }
    /**
     * 根据导入模板判断新增的成员维度是否采集
     * @param modelId 模型Id
     * @param templateId 导入模板Id
     * @return true：可以管控，false：不可以管控
     */
    public boolean checkTemplateNewDimIsCollect(Long modelId, Long templateId) {
        // checkModelType throws for a null or zero model id. A model without a parent is not
        // checked and returns false.
        Integer modelType = checkModelType(modelId);
        // 如果主体系模型为非主子体系模型则不进行判断
        if(modelType == 0) {
            return false;
        }
        //查询导入模板
        QFilter qFilter = new QFilter("id", "=", templateId);
        DynamicObject templateObj = QueryServiceHelper.queryOne("eb_templateentity", "syncstatus",
                qFilter.toArray());
        // Returns true only when the template's syncstatus is non-empty and not "0", meaning the
        // template came from a higher model.
        if(templateObj!= null) {
            String syncStatus = templateObj.getString("syncstatus");
            return StringUtils.isNotEmpty(syncStatus) && !StringUtils.equals(syncStatus, "0");
        }
        return false;
    }

    public void cacheFocusBizRuleRowInfo(String focusId,String focusNumber, IPageCache pageCache){
        // A null id or number is stored as an empty string. The getters read the same two
        // page-cache keys.
        CacheUtils.put(pageCache,"mainsub_cache_focus_rule_Id",focusId == null ? "" : focusId);
        CacheUtils.put(pageCache,"mainsub_cache_focus_rule_number",focusNumber == null ? "" : focusNumber);
    }
    public String getFocusBizRuleRowNumber(IPageCache pageCache){
        return CacheUtils.get(pageCache,"mainsub_cache_focus_rule_number");
    }
    public String getFocusBizRuleRowId(IPageCache pageCache){
        return CacheUtils.get(pageCache,"mainsub_cache_focus_rule_Id");
    }
}
