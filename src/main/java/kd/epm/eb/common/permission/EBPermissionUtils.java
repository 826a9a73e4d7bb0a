package kd.epm.eb.common.permission;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.NewEbAppUtil;
import kd.epm.eb.common.utils.QFBuilder;
import kd.epm.eb.common.utils.StringUtils;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Loads the permission item configuration and assigns permissions to users of a scheme.
 */
public class EBPermissionUtils {
    private static final Log log = LogFactory.getLog(EBPermissionUtils.class);

    /* budget permission tag */
    private static final String PERMISSION_TAG = "budget-permission-log : ";
    private static final List<String> ignorePages =
            Arrays.asList("eb_analysiscanvaslist", "eb_analysiscanvas_design", "bgc_controlwarningrule",
                    "eb_modeltransfer", "epm_model", "eb_adddimmaterule", "eb_bgcontrolporcesslist",
                            "eb_billlist","eb_parametercontrolset","eb_modeltransfer_nbg","eb_logparamsetting","eb_param_setting"
                    ,"eb_templateuser_allocate","eb_usertemplatereport","epbs_datasource","epm_modelperm","epm_perm_role"
                    ,"epm_usergroup_user_inh");

    public static EBPermissionUtils getInstance() {
        return new EBPermissionUtils();
    }

    /**
     * key - pageId value - operation -> entityNumber@permItem@permItemDesc
     */
    private static final Map<String, Map<String, String>> permItemsMap = new HashMap<>();

    public Map<String, Map<String, String>> getPermItemsMap() {
        return Collections.unmodifiableMap(permItemsMap);
    }

    /**
     * key - appNum value - entityNumber,(permItem)
     */
    private static final Map<String, Map<String, List<String>>> funcPermItems = new HashMap<>();

    public Map<String, Map<String, List<String>>> getFuncPermItems() {
        return Collections.unmodifiableMap(funcPermItems);
    }

    /* added permission config */
    private static String addedPermPath = null;

    /* excel sheet field, index begin from zero */
    private static final int sourceIndex = 0;    // page id
    private static final int operationIndex = 1; // operation id
    private static final int entityIndex = 2;    // number
    private static final int permItemIndex = 3;  // permission item
    private static final int permItemDescIndex = 4;  // permission item description
    private static final int appNumIndex =5;  // application code

    /* whether the permission workbooks have been loaded */
    private static boolean permItemsLoaded = false;

    /**
     * Loads once per JVM: the default workbook, then every comma-separated path in
     * CACHE_PERM_PATH_EPM_KEY. The load is made under the class lock, so one thread loads and the
     * others wait for it.
     */
    public EBPermissionUtils getPermItem() {
        synchronized (EBPermissionUtils.class) {
            if (!permItemsLoaded) {
                // default config
                String defaultPermPath = "permission/epm_permitemlist.xlsx";
                getPermItem(defaultPermPath);

                // added config
                String paths = System.getProperty("CACHE_PERM_PATH_EPM_KEY");
                if (StringUtils.isNotEmpty(paths)) {
                    String[] pathArray = paths.split(",");
                    for (String path : pathArray) {
                        getPermItem(path);
                    }
                }
                permItemsLoaded = true;
            }
        }
        return this;
    }

    /**
     * Reads the first sheet from the classpath; row 0 is a header and is skipped. Rows lacking an
     * entity number or a permission item are ignored. A missing resource is logged and skipped, so
     * a wrong path fails quietly.
     */
    public void getPermItem(String permPath) {
        try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(permPath)){
            if (in == null) {
                log.error("load added permission error:", permPath);
                return;
            }

            XSSFSheet sheet = null;
            XSSFRow row = null;
            String source = null;
            String operation = null;
            String entityNumber = null;
            String permItem = null;
            String permItemDesc = null;
            String appNum = null;
            Map<String, String> entityItems = null;
            Map<String, List<String>> entityPermMap = null;
            List<String> permItems = null;
            try (XSSFWorkbook book = new XSSFWorkbook(in)) {
                sheet = book.getSheetAt(0);

                int rowCount = sheet.getLastRowNum();
                for (int rowIndex = 1; rowIndex <= rowCount; rowIndex++) {
                    row = sheet.getRow(rowIndex);
                    if (row == null) {
                        continue;
                    }

                    source = this.getValue(row.getCell(sourceIndex));
                    operation = this.getValue(row.getCell(operationIndex));
                    entityNumber = this.getValue(row.getCell(entityIndex));
                    permItem = this.getValue(row.getCell(permItemIndex));
                    permItemDesc = this.getValue(row.getCell(permItemDescIndex));
                    appNum = this.getValue(row.getCell(appNumIndex));
                    if (StringUtils.isEmpty(entityNumber) || StringUtils.isEmpty(permItem)) {
                        continue;
                    }

                    // A row without page id or operation still feeds funcPermItems; only the
                    // page/operation lookup needs both.
                    if (StringUtils.isNotEmpty(source) && StringUtils.isNotEmpty(operation)) {
                        entityItems = permItemsMap.computeIfAbsent(source, k -> new HashMap<>(16));
                        // A later row with the same page and operation replaces the earlier key,
                        // so added files override the default for those pairs.
                        entityItems.put(operation, getPermKey(entityNumber, permItem,permItemDesc));
                    }

                    // funcPermItems
                    entityPermMap = funcPermItems.computeIfAbsent(appNum, k -> new HashMap<>());
                    permItems = entityPermMap.computeIfAbsent(entityNumber, k -> new ArrayList<>());
                    // Items accumulate without deduplication, so the same item listed twice or
                    // loaded again is assigned twice.
                    permItems.add(permItem);

                }
            }
        } catch (IOException ex) {
            log.error("load budget permission error:", ex);
        }
    }

    /**
     * Only string cells are read; a numeric or formula cell makes getStringCellValue throw instead
     * of giving text.
     */
    private String getValue(XSSFCell cell) {
        String value = "";
        if (cell != null) {
            value = cell.getStringCellValue();
        }
        return StringUtils.isNotEmpty(value) ? value.trim() : value;
    }

    private String getPermKey(String entityNumber, String permItem ,String permItemDesc) {
        // Example: entity "eb_x", item "view", description "View" gives "eb_x@view@View"; an empty
        // description leaves a trailing "@".
        return entityNumber + "@" + permItem+"@"+permItemDesc;
    }

    /**
     * Assign the configured permissions to users of the scheme.
     * @param modelId      Scheme ID
     * @param userIds      User IDs
     * @param hasClearPerm After removing all permissions assigned to the user in the scheme, reassign
     */
    public void addPermByUser(Long modelId, List<Long> userIds, boolean hasClearPerm) {
        this.addPermByUser(modelId, userIds, null, hasClearPerm);
    }

    /**
     * Assign the configured permissions to users of the scheme.
     * @param modelId      Scheme ID
     * @param userIds      User IDs
     * @param appNum       Application Code
     * @param hasClearPerm After removing all permissions assigned to the user in the scheme, reassign
     */
    public void addPermByUser(Long modelId, List<Long> userIds, String appNum, boolean hasClearPerm) {
        this.addPermByUser(modelId, userIds, appNum, null, hasClearPerm);
    }

    /**
     * Assign the configured permissions to users of the scheme.
     * @param modelId       Scheme ID
     * @param userIds       User IDs
     * @param appNum        Application Code
     * @param reportType    Report Type
     * @param hasClearPerm  After removing all permissions assigned to the user in the scheme, reassign
     */
    public void addPermByUser(Long modelId, List<Long> userIds, String appNum, String reportType, boolean hasClearPerm) {
        // A null or zero scheme id, or no users, does nothing; a null userIds list throws.
        if (modelId == null || modelId == 0L || userIds.isEmpty()) {
            return;
        }
        // Do not pollute original configuration
        Map<String, Map<String, List<String>>> appFuncPermItems = this.getPermItem().getFuncPermItems();

        ApplicationTypeEnum app = null;
        if (StringUtils.isEmpty(appNum)) {
            // Without an explicit code the scheme's own application decides which configured items
            // apply.
            app = ModelServiceHelper.getModelApp(modelId);
        } else {
            app = ApplicationTypeEnum.getEnumByNumber(appNum);
        }
        if (app == null) {
            // An unknown code fails the whole call before anything is cleared.
            throw new KDBizException("AppNum is null or error ApppNum. ApppNum = " + appNum);
        }
        // Clearing deletes all of the users' permission rows for the scheme, not just configured
        // ones, before reassigning.
        if (hasClearPerm) { // If permissions need to be cleared
            this.delPermNyUser(modelId, userIds);
        }
        String dimType = "DIM_EPM_MODEL";
        // Assign corresponding permissions based on the configuration file
        Map.Entry<String, Map<String, List<String>>> entry = null;
        for (Iterator<Map.Entry<String, Map<String, List<String>>>> iter = appFuncPermItems.entrySet().iterator(); iter.hasNext();) {
            entry = iter.next();
            String _appNum = entry.getKey();
            // Skip configuration items of applications that do not belong to the current application.
            if (_appNum == null || !((app == ApplicationTypeEnum.EB || app == ApplicationTypeEnum.BG)
                    ? (_appNum.equals(ApplicationTypeEnum.BGM.getAppnum())
                        || _appNum.equals(ApplicationTypeEnum.BGMD.getAppnum())
                        || (_appNum.equals(ApplicationTypeEnum.BGRP.getAppnum())
                                && !ApplicationTypeEnum.BG.getIndex().equals(reportType)
                                && ApplicationTypeEnum.BG != app))
                    : ((app == ApplicationTypeEnum.BGM || app == ApplicationTypeEnum.BGMD)
                            && (_appNum.equals(ApplicationTypeEnum.EB.getAppnum())
                                    || (_appNum.equals(ApplicationTypeEnum.BGRP.getAppnum()) && app != ApplicationTypeEnum.BGMD))))) {
                Map<String, List<String>> pagePerms = new HashMap<String, List<String>>(16);
                Map<String, List<String>> perms = entry.getValue();
                if (perms != null) {
                    perms.forEach((pageKey, items) -> {
                        // Pages in ignorePages are never assigned here, whatever the workbook
                        // says.
                        if (!ignorePages.contains(pageKey)) {
                            pagePerms.put(pageKey, items);
                        }
                    });
                }

                Map<String, Map<String, List<String>>> appEntityPermItemMap = new HashMap<>(16);
                // Reached only when the configured appNum is an empty string; the items are then
                // filed under the current application's id.
                if (StringUtils.isEmpty(_appNum)) {
                    // The Application Code is Empty
                    appEntityPermItemMap.put(AppMetadataCache.getAppInfo(app.getAppnum()).getId(),
                            getPermItems(pagePerms, app, reportType, _appNum));
                } else {
                    AppInfo appInfo = AppMetadataCache.getAppInfo(_appNum);
                    if (appInfo == null) {
                        // A workbook naming an application the platform does not know stops the
                        // call; users handled for earlier applications keep what they were given.
                        throw new KDBizException(ResManager.loadResFormat(
                                "权限配置文件定义的应用编码“%1”错误，请检查权限配置文件。", "EBPermissionUtils_0", "epm-eb-common",
                                new Object[] { _appNum }));
                    }
                    appEntityPermItemMap.put(appInfo.getId(), getPermItems(pagePerms, app, reportType, _appNum));
                }

                log.info(PERMISSION_TAG + (StringUtils.isEmpty(_appNum) ? app.getAppnum() : _appNum) + " - "
                        + JSON.toJSONString(appEntityPermItemMap));
                for (Long userId : userIds) {
                    // Each user is assigned separately; a failure part way leaves earlier users
                    // assigned.
                    PermissionServiceHelper.userDirectAssignPerm(userId, dimType, modelId, appEntityPermItemMap, true);
                }
                // The cache is cleared after each application's pass so new assignments take
                // effect.
                PermissionServiceHelper.clearAllCache();
            }
        }
    }

    /**
     * Filter the permission items by whether the scheme is an EB new model.
     * @param permItems EB entities to be authorized
     * @param currentApp Application currently having the scheme authorized
     * @param reportType Type of scheme authorized
     * @param itemAppNum Application code of the configuration items
     * @return the permission items to assign
     */
    private Map<String, List<String>> getPermItems(Map<String, List<String>> permItems,
            ApplicationTypeEnum currentApp, String reportType, String itemAppNum) {
        Map<String, List<String>> items = new HashMap<String, List<String>>(16);
        // Determine if it's EB new model or ordinary model
        boolean newEbModel = ApplicationTypeEnum.BG == currentApp
                || ApplicationTypeEnum.BG.getIndex().equals(reportType);

        // Report items are kept only if listed for the matching model kind; others are dropped.
        if (ApplicationTypeEnum.BGRP.getAppnum().equals(itemAppNum)) {
            // Reduce authorization for report pages.
            for (Map.Entry<String, List<String>> entry : permItems.entrySet()) {
                String entityId = entry.getKey();
                if ((newEbModel && NewEbAppUtil.bgrpNewEbPage.contains(entityId))
                        || (!newEbModel && NewEbAppUtil.bgrpEbModelPage.contains(entityId))) {
                    items.put(entityId, entry.getValue());
                }
            }
        } else {
            // Items configured under "bgc" are passed through whole, ahead of the EB/BG check.
            if ("bgc".equals(itemAppNum)) {
                return permItems;
            }
            // The unfiltered map is returned as is, not a copy.
            if (!(ApplicationTypeEnum.EB == currentApp || ApplicationTypeEnum.BG == currentApp)) {
                // Other applications receive all items unfiltered.
                return permItems;
            }

            // Process authorization related to granted entities within EB/BG.
            for (Map.Entry<String, List<String>> entry : permItems.entrySet()) {
                String entityId = entry.getKey();
                // Within EB/BG an entity is kept only when its new-model status matches the
                // scheme's, so new and ordinary pages never cross.
                if ((newEbModel && NewEbAppUtil.isNewEbPage(entityId))
                        || (!newEbModel && !NewEbAppUtil.isNewEbPage(entityId))) {
                    items.put(entityId, entry.getValue());
                }
            }
        }
        return items;
    }

    /**
     * Remove all permissions assigned to the user in the scheme.
     * @param modelId Scheme ID
     * @param userIds User IDs
     */
    public int delPermNyUser(Long modelId, List<Long> userIds) {
        // Same guard as assignment: nothing is deleted and 0 is returned for an empty request.
        if (modelId == null || modelId == 0L || userIds.isEmpty()) {
            return 0;
        }
        // Remove the users' permissions in the scheme
        QFBuilder builder = new QFBuilder();
        builder.add(new QFilter("org", "=", modelId));
        builder.add(new QFilter("user", "in", userIds));
        // Returns the count of deleted perm_userperm rows matching the scheme as org and any of
        // the users.
        return DeleteServiceHelper.delete("perm_userperm", builder.toArrays());
    }

}
