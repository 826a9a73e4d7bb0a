/*
 * Manages data-lock rules on an OLAP cube through one shared instance. Create, alter and drop each
 * build a slice scope item that carries the rule name, and create and alter add one filter per
 * dimension from the supplied map. Each then hands the item to execCubeDataScope, which opens a
 * connection for the model's data source, sends a CubeLockRule metadata command owned by the cube,
 * and closes the connection. The two query methods instead call a named server function with the
 * cube name, read one JSON string from the returned property bag and parse it with fastjson. Each
 * of these methods opens and closes its own connection, so no connection is kept between calls.
 */
package kd.epm.eb.common.olapdao;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.CubeDataScopeItem;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.SliceScopeItemV2;
import kd.bos.olap.metadata.MetadataTypes;
import kd.epm.eb.common.cache.impl.Model;

public final class BgmdShrekLockDao {

    private BgmdShrekLockDao() {
    }

    /**
     * Enum-held singleton: the JVM creates INSTANCE once, on first access, so getInstance returns
     * the same object every time without explicit locking.
     */
    private enum Singleton {
        //单例模式
        INSTANCE;

        private final BgmdShrekLockDao instance;

        Singleton() {
            instance = new BgmdShrekLockDao();
        }
    }

    public static BgmdShrekLockDao getInstance() {
        return Singleton.INSTANCE.instance;
    }

    /**
     * 创建数据锁定
     *
     * @param model
     * @param cubeNumber
     * @param scopeName
     * @param lockScope
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void createLockRule(Model model, String cubeNumber, String scopeName, LinkedHashMap<String, Set<String>> lockScope) {
        // The rule name travels on the scope item itself, and for alter commands execCubeDataScope
        // reads it back from this item.
        SliceScopeItemV2 lockItem = new SliceScopeItemV2(scopeName);
        // LinkedHashMap iteration keeps insertion order, so filters are added in the caller's
        // order. For example, {Entity:[E1,E2], Account:[A1]} yields two filters, and the first has
        // two members. An empty map gives a scope item with no filters.
        lockScope.forEach((dimNumber, memberSet) -> {
            String[] filterValue = memberSet.toArray(new String[0]);
            lockItem.addFilter(dimNumber, filterValue);
        });
        execCubeDataScope(model, cubeNumber, CommandTypes.create, lockItem);
    }

    /**
     * 删除数据锁定
     *
     * @param model
     * @param cubeNumber
     * @param scopeName
     */
    public void dropLockRule(Model model, String cubeNumber, String scopeName) {
        // Drop needs only the rule name, so an item carrying just that name is sent, with no
        // filters.
        execCubeDataScope(model, cubeNumber, CommandTypes.drop, new SliceScopeItemV2(scopeName));
    }

    /**
     * 更新数据锁定范围
     *
     * @param model
     * @param cubeNumber
     * @param scopeName
     * @param lockScope
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void alterLockScope(Model model, String cubeNumber, String scopeName, LinkedHashMap<String, Set<String>> lockScope) {
        // The item is built exactly as in createLockRule; only the command type differs, and
        // execCubeDataScope then also sets the command name from this item.
        SliceScopeItemV2 lockItem = new SliceScopeItemV2(scopeName);
        lockScope.forEach((dimNumber, memberSet) -> {
            String[] filterValue = memberSet.toArray(new String[0]);
            lockItem.addFilter(dimNumber, filterValue);
        });
        execCubeDataScope(model, cubeNumber, CommandTypes.alter, lockItem);
    }

    /**
     * 获取表的锁定规则
     *
     * @param model
     * @param cubeNumber
     * @param scopeName
     * @return
     */
    public List<LockRuleInfo> getCubeLockRule(Model model, String cubeNumber, String scopeName) {
        // Resolves the host, port and stored credentials from the model's data source record; a
        // missing or foreign record raises a business exception before any connection is opened.
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(model);
        OlapConnection conn = null;
        try {
            conn = ConnectionManager.getInstance().openConnection(ds, cubeNumber);
            PropertyBag propertyBag = new PropertyBag();
            // The server function takes the cube name and the rule name, and its reply holds the
            // rules as a JSON array under "scope".
            propertyBag.set("cubeName", cubeNumber);
            propertyBag.set("name", scopeName);
            FunctionCommandInfo functionCommandInfo = new FunctionCommandInfo("getCubeDataLockRule", propertyBag);
            OlapCommand cmd = new OlapCommand(conn, functionCommandInfo);
            PropertyBag retPropertyBag = cmd.executeFunction();
            String scope = retPropertyBag.get("scope");
            // fastjson maps each array element onto a LockRuleInfo through its name, dimensions
            // and members setters.
            return JSON.parseArray(scope, LockRuleInfo.class);
        } finally {
            // conn is still null if opening failed, hence the check; otherwise the connection is
            // closed whether the function call returned or threw.
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * 获取表的锁定规则名称
     *
     * @param model
     * @param cubeNumber
     * @return
     */
    public List<String> getCubeLockRuleNames(Model model, String cubeNumber) {
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(model);
        OlapConnection conn = null;
        try {
            conn = ConnectionManager.getInstance().openConnection(ds, cubeNumber);
            PropertyBag propertyBag = new PropertyBag();
            propertyBag.set("cubeName", cubeNumber);
            FunctionCommandInfo functionCommandInfo = new FunctionCommandInfo("getCubeDataLockRuleNames", propertyBag);
            OlapCommand cmd = new OlapCommand(conn, functionCommandInfo);
            PropertyBag retPropertyBag = cmd.executeFunction();
            // Only the cube name is sent, and the reply lists the rule names as a JSON string
            // array under "scopeNames".
            String scopeNames = retPropertyBag.get("scopeNames");
            return JSON.parseArray(scopeNames, String.class);
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * 执行锁定规则命令
     *
     * @param model
     * @param cubeNumber
     * @param type
     * @param scopeItems
     */
    public static void execCubeDataScope(Model model, String cubeNumber, CommandTypes type, CubeDataScopeItem... scopeItems) {
        // Varargs lets one command carry several scope items; createLockRule, dropLockRule and
        // alterLockScope each pass exactly one.
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(model);
        OlapConnection conn = null;
        try {
            conn = ConnectionManager.getInstance().openConnection(ds, cubeNumber);
            MetadataCommandInfo commandInfo = new MetadataCommandInfo();
            commandInfo.setMetadataType(MetadataTypes.CubeLockRule);
            commandInfo.setOwnerUniqueName(cubeNumber);
            //修改命令需要设置名称
            if (CommandTypes.alter == type) {
                commandInfo.setName(scopeItems[0].getName());
            }
            commandInfo.setAction(type);
            // All items are added to the command's item list in argument order.
            Arrays.stream(scopeItems).forEach(item -> commandInfo.getItems().add(item));
            OlapCommand command = new OlapCommand(conn, commandInfo);
            // Nothing is returned. A server error surfaces as an exception after the finally block
            // has closed the connection.
            command.executeNonQuery();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Bean that fastjson fills from one element of the "scope" JSON returned by getCubeLockRule,
     * matching the properties name, dimensions and members through these setters.
     */
    public static class LockRuleInfo {
        private String name;
        private ArrayList<String> dimensions;
        private ArrayList<ArrayList<String>> members;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<String> getDimensions() {
            return dimensions;
        }

        public void setDimensions(ArrayList<String> dimensions) {
            this.dimensions = dimensions;
        }

        public ArrayList<ArrayList<String>> getMembers() {
            return members;
        }

        public void setMembers(ArrayList<ArrayList<String>> members) {
            this.members = members;
        }
    }
}
