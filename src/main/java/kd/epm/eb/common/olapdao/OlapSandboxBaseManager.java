/*
 * Hands out OLAP connections that each run inside a temporary sandbox, one per model and cube, and
 * tears them all down together. getOlapConnection builds a key and reuses the cached connection
 * for it. Otherwise it checks by reflection that the client has the sandbox methods, creates the
 * sandbox, opens the connection and caches both. The two maps share keys, so a key reaches
 * connectionMap only after its sandbox was stored and Open succeeded. close() shuts every
 * connection first and then every sandbox, ignoring the errors of each.
 */
package kd.epm.eb.common.olapdao;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.service.ShrekCubeServiceHelper;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

public class OlapSandboxBaseManager implements IOlapSandboxManager{
    private static final Log log = LogFactory.getLog(OlapSandboxBaseManager.class);
    private Map<String, OlapConnection> connectionMap = new HashMap<>(10);
    /**
     * Sandbox handles under the same keys as connectionMap; they are closed only after the
     * connections.
     */
    private Map<String, Closeable> closeableMap = new HashMap<>(10);

    @Override
    public boolean isUseSandbox(){
        // Always true here, so the guard in getOlapConnection passes unless a subclass overrides
        // this.
        return true;
    }

    @Override
    public  OlapConnection getOlapConnection(Model model, Dataset dataset) {
        if (!this.isUseSandbox()) {
            throw new KDBizException(ResManager.loadKDString("未启用临时沙箱功能，请勿获取临时沙箱连接。", "OlapSandboxBaseManager_0", "epm-eb-common", new Object[0]));
        } else {
            log.info("OlapSandboxBaseManager-getOlapConnection");
            // For model id 100 and cube number C1 the key is "100!C1". EB-built models take the
            // cube number from the model, and others take it from the dataset.
            String key = model.getId() + "!" + (model.isModelByEB() ? ShrekOlapUtils.getCubeNumber(model) : ShrekOlapUtils.getCubeNumber(dataset));
            OlapConnection conn = this.connectionMap.get(key);
            if (conn == null) {
                conn = ShrekCubeServiceHelper.getConnection(model, dataset);

                boolean isClientError = false;
                // Any failure while looking up isSandboxEnv or createSandbox by reflection is
                // logged and turned into a business exception that asks for a newer database
                // client.
                try {
                    Method method = conn.getClass().getMethod("isSandboxEnv");
                    if (method == null) {
                        isClientError = true;
                    }

                    method = conn.getClass().getMethod("createSandbox");
                    if (method == null) {
                        isClientError = true;
                    }
                } catch (Throwable e) {
                    log.error(e);
                    throw new KDBizException(ResManager.loadKDString("请升级多维数据库客户端及服务端版本到9.3.0及以上。", "BgmdShrekDao_3", "epm-eb-common", new Object[0]));
                }

                if (isClientError) {
                    throw new KDBizException(ResManager.loadKDString("请升级多维数据库客户端及服务端版本到9.3.0及以上。", "BgmdShrekDao_3", "epm-eb-common", new Object[0]));
                } else {
                    try {
                        // The sandbox is created before Open().
                        Closeable closeable = conn.createSandbox();
                        this.closeableMap.put(key, closeable);
                    } catch (Throwable ex) {
                        log.error(ex);
                        throw new KDBizException(ResManager.loadKDString("请升级多维数据库客户端及服务端版本到9.3.0及以上。", "BgmdShrekDao_3", "epm-eb-common", new Object[0]));
                    }
                    try {
                        conn.Open();
                    } catch (RuntimeException ex) {
                        // A connection that fails to open is closed with its sandbox.
                        ShrekOlapUtils.close(conn);
                        // Removing the key keeps closeableMap free of a sandbox whose connection
                        // was never cached. Errors while closing are dropped, so the Open
                        // exception is the one rethrown.
                        try{
                            this.closeableMap.remove(key).close();
                        }catch (Throwable e){

                        }
                        throw ex;
                    }
                    this.connectionMap.put(key, conn);
                }
            }

            return conn;
        }
    }

    @Override
    public void close(){
        for(OlapConnection conn : connectionMap.values()){
            try{
                conn.close();
            }catch (Throwable e){

            }
        }
        for(Closeable c : closeableMap.values()){
            try{
                c.close();
            }catch (Throwable e){

            }
        }
    }
}
