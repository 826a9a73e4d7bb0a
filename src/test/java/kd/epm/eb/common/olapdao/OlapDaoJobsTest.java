/*
 * Tests the OLAP data-access layer against in-memory OLAP servers that ModelFixture sets up. It
 * covers resolving a model's data source and connections through ConnectionManager, the connection
 * probes, lock rules in BgmdShrekLockDao, the log table of cleared cells kept by
 * DeleteOlapDataLog, and sandboxed connections from OlapSandboxBaseManager or from an analysis
 * context. Each test builds its own fixture model. Most tests attach a data source of the
 * logged-in account and create the cube before they touch OLAP. The request context set before
 * every test supplies user 9, which log rows must record as modifier, and the account that a data
 * source has to belong to.
 */
package kd.epm.eb.common.olapdao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Closeable;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapServer;
import kd.bos.servicehelper.DBServiceHelper;
import kd.epm.eb.common.ModelFixture;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.shrek.controller.EbShrekOlapServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekCubeServiceHelper;
import kd.epm.eb.common.utils.SqlBatchUtils;

class OlapDaoJobsTest {

    /**
     * Account of the request context; data sources made by withDataSource belong to it, while one
     * made for another account is refused.
     */
    private static final String ACCOUNT = "acct-olap";

    @BeforeEach
    void login() {
        // Runs before each test so that user 9 and ACCOUNT are current for every call below.
        RequestContext.set(9L, ACCOUNT);
    }

    /** The model with a data source of the current account on its own in-memory OLAP server (port = model id). */
    private static ModelFixture withDataSource(ModelFixture f) {
        // The port is the model id as a string, so each fixture model has a server of its own; the
        // first test asserts ds.getPort() equals it.
        f.dataSource(String.valueOf(f.modelId), ACCOUNT);
        return f;
    }

    private static Model model(ModelFixture f) {
        return ModelCacheContext.getOrCreate(f.modelId).getModelobj();
    }

    @Test
    void connectionsFromTheDataSourceAndTheCreateCubeProbe() {
        ModelFixture f = withDataSource(ModelFixture.standard());
        ConnectionManager manager = ConnectionManager.getInstance();
        // Looked up here by Model and on the next line by model number; both lookups must yield
        // the same stored password.
        ShrekDataSource ds = manager.getDataSource(model(f));
        assertEquals(String.valueOf(f.modelId), ds.getPort());
        assertEquals(ds.getPassword(), manager.getDataSource(f.number).getPassword());
        // Target of the probe: the data source's ip and port plus the fixed web-service path.
        String url = "http://" + ds.getIp() + ":" + ds.getPort() + "/bos-olap-webserver/services/httpolap";

        // Zero cubes before the probe and zero again after two probes, so probing leaves no cube
        // behind.
        assertEquals(0, manager.getOlapConnectCount(url, ds.getUsername(), ds.getPassword()));
        assertTrue(manager.tryOlapConnect(url, ds.getUsername(), ds.getPassword()));
        assertTrue(manager.tryOlapConnect(url, ds.getUsername(), ds.getPassword()));
        // the probe drops the test cube that it created
        assertEquals(0, manager.getOlapConnectCount(url, ds.getUsername(), ds.getPassword()));
        // no login with credentials not stored encrypted, with a wrong password, or where no server runs
        assertFalse(manager.tryOlapConnect(url, "olap", "secret"));
        assertFalse(manager.tryOlapConnect(url, ds.getUsername(), ModelFixture.encrypt("wrong")));
        // Port 0 has no listener; the probe answers false instead of throwing.
        assertFalse(manager.tryOlapConnect("http://" + ds.getIp() + ":0/bos-olap-webserver/services/httpolap", ds.getUsername(), ds.getPassword()));

        // Creating the model's cube first is what makes the connection by number see exactly one
        // cube.
        EbShrekOlapServiceHelper.createCube(model(f));
        OlapConnection byNumber = manager.getConnection(f.number, model(f).getCubeNumber());
        assertEquals(1, FunctionCommandInfo.getCubeCount(byNumber));
        // The caller owns the connection returned by getConnection and closes it.
        byNumber.close();
    }

    @Test
    void dataSourceMissingOrOfAnotherAccountIsRefused() {
        ModelFixture none = ModelFixture.standard();
        // A fixture without a data source gets KDBizException with the fixed data-source message;
        // an unknown model number fails with the same exception type.
        KDBizException missing = assertThrows(KDBizException.class, () -> ConnectionManager.getInstance().getDataSource(model(none)));
        assertEquals("数据源不正确，请检查数据源连接是否正常或者切换过数据源是否有重启服务", missing.getMessage());
        assertThrows(KDBizException.class, () -> ConnectionManager.getInstance().getDataSource("no-such-model"));

        ModelFixture other = ModelFixture.standard();
        // The data source exists but belongs to another account, and it is refused with a
        // different message, so ownership is checked apart from existence.
        other.dataSource("1", "acct-other");
        KDBizException refused = assertThrows(KDBizException.class, () -> ConnectionManager.getInstance().getDataSource(model(other)));
        assertEquals("当前数据源不是该数据中心创建，请重新创建数据源。", refused.getMessage());
    }

    @Test
    void readinessProbeAnswersOnlyWhileTheEndpointListens() throws Exception {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        int port;
        // Binding port 0 lets the OS pick a free port; closing the socket right away frees it for
        // the readiness endpoint.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        ConnectionManager manager = ConnectionManager.getInstance();
        String user = ModelFixture.encrypt("olap");
        // The server takes plain credentials, while the host-and-port probe overload below takes
        // the user and password encrypted.
        OlapServer server = OlapServer.start("http://" + host + ":" + port + "/bos-olap-webserver/services/httpolap", "olap", "secret");
        // try-with-resources closes the endpoint; afterwards the same correct credentials give
        // false, so the answer depends on the endpoint listening.
        try (Closeable endpoint = server.startReadinessEndpoint(port)) {
            assertTrue(manager.tryOlapConnect(host, String.valueOf(port), user, ModelFixture.encrypt("secret")));
            assertFalse(manager.tryOlapConnect(host, String.valueOf(port), user, ModelFixture.encrypt("wrong")));
        }
        assertFalse(manager.tryOlapConnect(host, String.valueOf(port), user, ModelFixture.encrypt("secret")));
    }

    @Test
    void lockRulesAreCreatedAlteredReadAndDropped() {
        ModelFixture f = withDataSource(ModelFixture.standard());
        Model model = model(f);
        EbShrekOlapServiceHelper.createCube(model);
        BgmdShrekLockDao dao = BgmdShrekLockDao.getInstance();
        // LinkedHashMap keeps insertion order, and the rule later reports its dimensions in
        // exactly this order.
        LinkedHashMap<String, Set<String>> scope = new LinkedHashMap<>();
        scope.put("BudgetPeriod", Collections.singleton("M01"));
        scope.put("Version", Collections.singleton("V1"));
        scope.put("DataType", Collections.singleton("Budget"));
        scope.put("AuditTrail", Collections.singleton("EntityInput"));
        // Entity has two members in a HashSet with no fixed order, so the check below compares
        // them as sets.
        scope.put("Entity", new HashSet<>(Arrays.asList("E11", "E12")));
        dao.createLockRule(model, f.number, "11_a", scope);
        dao.createLockRule(model, f.number, "11_b", scope);
        // Rule names come back in creation order.
        assertEquals(Arrays.asList("11_a", "11_b"), dao.getCubeLockRuleNames(model, f.number));

        // Only BudgetPeriod changes; after the alter, member list 0 (BudgetPeriod) of rule 11_a
        // reads M02.
        scope.put("BudgetPeriod", new HashSet<>(Arrays.asList("M02")));
        dao.alterLockScope(model, f.number, "11_a", scope);
        BgmdShrekLockDao.LockRuleInfo rule = dao.getCubeLockRule(model, f.number, "11_a").get(0);
        assertEquals("11_a", rule.getName());
        assertEquals(Arrays.asList("BudgetPeriod", "Version", "DataType", "AuditTrail", "Entity"), rule.getDimensions());
        assertEquals(Arrays.asList("M02"), rule.getMembers().get(0));
        assertEquals(new HashSet<>(Arrays.asList("E11", "E12")), new HashSet<>(rule.getMembers().get(4)));

        dao.dropLockRule(model, f.number, "11_a");
        assertEquals(Arrays.asList("11_b"), dao.getCubeLockRuleNames(model, f.number));
        // After the drop the remaining rule survives, and looking up the dropped one gives null
        // rather than an empty list.
        assertNull(dao.getCubeLockRule(model, f.number, "11_a"));
    }

    /**
     * A cell whose new value is null and whose old value is given, i.e. a cleared cell.
     */
    private static BGCell cleared(String entity, String account, Object oldValue) {
        return new BGCell(ModelFixture.cell(entity, account), null, oldValue);
    }

    @Test
    void oldValuesOfClearedCellsAreLoggedAndOldRowsPurged() {
        ModelFixture f = ModelFixture.standard();
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(f.modelId);
        DeleteOlapDataLog logger = DeleteOlapDataLog.getInstance();
        String table = "t_eb_log" + f.modelId;
        // The log table is named t_eb_log plus the model id and does not exist until the first log
        // call creates it.
        assertFalse(SqlBatchUtils.hasTable(table));

        // Three cleared cells and one cell changed from 1 to 3; the assertions below find logged
        // rows only for E11 and E12, with E12's value read as zero.
        logger.log(cache, Arrays.asList(cleared("E11", "A11", new BigDecimal("12.5")), new BGCell(ModelFixture.cell("E12", "A11"), 3, 1),
                cleared("E12", "A2", "text"), cleared("E2", "A2", new BigDecimal("1E20"))));
        long day = 24L * 3600 * 1000;
        // Two hand-made rows, 61 and 59 days old; after the next log call only fid 2 is left, so
        // the purge cutoff lies between those ages.
        DB.execute(BgBaseConstant.epm, "insert into " + table + " (fid, fmodifytime) values (?, ?), (?, ?)",
                new Object[]{1L, new Timestamp(System.currentTimeMillis() - 61 * day), 2L, new Timestamp(System.currentTimeMillis() - 59 * day)});
        // Even an empty list of cells runs the purge of old rows.
        logger.log(cache, Collections.emptyList());

        List<Row> all = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet("test", BgBaseConstant.epm, "select * from " + table, null)) {
            dataSet.forEach(all::add);
        }
        Map<Object, Row> rows = new HashMap<>();
        // Rows are keyed by forgunitid; the hand-made row kept by the purge turns up under key 0.
        all.forEach(row -> rows.put(row.get("forgunitid"), row));
        assertEquals(3, all.size());
        Row logged = rows.get(f.id("Entity", "E11"));
        assertEquals(f.id("Account", "A11"), logged.getLong("faccountid"));
        // compareTo ignores scale, which BigDecimal.equals would not.
        assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal) logged.get("fvalue")));
        assertEquals(9L, logged.getLong("fmodifierid"));
        // fdata holds the cell's members as JSON keyed by dimension number.
        assertEquals("E11", JSON.parseObject(logged.getString("fdata")).getString("Entity"));
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) rows.get(f.id("Entity", "E12")).get("fvalue")));
        assertEquals(2L, rows.get(0L).getLong("fid"));

        // a table of the old layout, without fid, is made again
        Long otherId = DBServiceHelper.genGlobalLongId();
        DB.execute(BgBaseConstant.epm, "create table t_eb_log" + otherId + " (fold int)");
        // checkLogTable finds the table without fid and recreates it so that it has the column.
        logger.checkLogTable(otherId);
        assertTrue(SqlBatchUtils.hasColumn("t_eb_log" + otherId, "fid"));
    }

    @Test
    void sandboxedConnectionsOnePerModelAndCubeAllClosedTogether() throws Exception {
        ModelFixture f = withDataSource(ModelFixture.standard());
        Model model = model(f);
        EbShrekOlapServiceHelper.createCube(model);
        // A second model whose cubes are made per dataset, C1 and C2, unlike model f with its
        // single model cube.
        ModelFixture byDataset = withDataSource(new ModelFixture("2"));
        Model other = model(byDataset);
        Dataset c1 = new Dataset(1L, "C1");
        Dataset c2 = new Dataset(2L, "C2");
        ShrekCubeServiceHelper.createCube(other, c1, ModelCacheContext.getOrCreate(byDataset.modelId), null);
        ShrekCubeServiceHelper.createCube(other, c2, ModelCacheContext.getOrCreate(byDataset.modelId), null);

        OlapSandboxBaseManager manager = new OlapSandboxBaseManager();
        OlapConnection conn = manager.getOlapConnection(model, new Dataset(1L, "DS1"));
        // For model f two different datasets give the very same connection, while the per-dataset
        // cubes of the other model give two distinct ones.
        assertSame(conn, manager.getOlapConnection(model, new Dataset(2L, "DS2")));
        assertNotSame(manager.getOlapConnection(other, c1), manager.getOlapConnection(other, c2));
        assertTrue(conn.isSandboxEnv());
        OlapServer.enterData(conn, ModelFixture.cell("E11", "A11"), 5);
        // Data entered through the sandboxed connection is not visible to an ordinary existence
        // check on the cube.
        assertFalse(EbShrekOlapServiceHelper.existCubeData(model, "Entity", Collections.singleton("E11")));

        // Closing the manager takes its connections out of sandbox mode, as checked for conn.
        manager.close();
        assertFalse(conn.isSandboxEnv());
    }

    @Test
    void connectionsOfAnAnalysisShareItsPersistentSandbox() {
        ModelFixture f = withDataSource(ModelFixture.standard());
        Model model = model(f);
        EbShrekOlapServiceHelper.createCube(model);
        // While analysis context 42 is set, getConnection returns a connection whose data is
        // visible to existCubeData; clearing the context in finally keeps it from leaking into
        // later tests, and the last check shows the data is then gone.
        OlapContext.setAnalysisContext(new AnalysisContext("42"));
        try {
            OlapConnection first = EbShrekOlapServiceHelper.getConnection(model);
            first.Open();
            OlapServer.enterData(first, ModelFixture.cell("E11", "A11"), 5);
            assertTrue(EbShrekOlapServiceHelper.existCubeData(model, "Entity", Collections.singleton("E11")));
        } finally {
            OlapContext.setAnalysisContext(null);
        }
        assertFalse(EbShrekOlapServiceHelper.existCubeData(model, "Entity", Collections.singleton("E11")));
    }
}
