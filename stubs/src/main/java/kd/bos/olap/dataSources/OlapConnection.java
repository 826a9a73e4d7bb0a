// Stand-in for the host platform: a connection to the OLAP server that the connection string's data
// source names, working on the cube of its initial catalog. The server is the in-memory OlapServer
// started for that data source, which refuses other logins; no network is used. A sandbox, made
// before or after opening, keeps the cells that the connection writes apart from the cube until it is
// closed.
package kd.bos.olap.dataSources;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

public class OlapConnection {

    private final Map<String, String> settings = new HashMap<>();
    private String userName;
    private String password;
    private OlapServer server;
    private OlapServer.Sandbox sandbox;

    public OlapConnection(String connectionString) {
        for (String pair : connectionString.split(";")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                settings.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Logs in and checks that the initial catalog, when there is one, is a cube of the server. */
    public void Open() {
        OlapServer target = OlapServer.login(settings.get(OlapConnectionStringBuilder.DATA_SOURCE), userName, password);
        String catalog = getCatalog();
        if (catalog != null) {
            target.getCube(catalog);
        }
        String sandboxName = settings.get(OlapConnectionStringBuilder.PERSISTENT_SANDBOX_NAME);
        if (sandboxName != null) {
            sandbox = target.getPersistentSandbox(sandboxName);
        }
        server = target;
    }

    public void close() {
        server = null;
    }

    public boolean isSandboxEnv() {
        return sandbox != null;
    }

    /** Starts a sandbox for this connection; closing the handle drops the sandbox and its cells. */
    public Closeable createSandbox() {
        OlapServer.Sandbox created = new OlapServer.Sandbox();
        sandbox = created;
        return () -> {
            if (sandbox == created) {
                sandbox = null;
            }
        };
    }

    OlapServer getServer() {
        if (server == null) {
            throw new IllegalStateException("The OLAP connection is not open.");
        }
        return server;
    }

    String getCatalog() {
        return settings.get(OlapConnectionStringBuilder.INITIAL_CATALOG);
    }

    OlapServer.Sandbox getSandbox() {
        return sandbox;
    }
}
