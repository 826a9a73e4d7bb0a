// Stand-in for the host platform: builds the "key=value;..." text that an OlapConnection is made from.
package kd.bos.olap.dataSources;

import java.util.LinkedHashMap;
import java.util.Map;

public class OlapConnectionStringBuilder {

    static final String PROVIDER = "Provider";
    static final String DATA_SOURCE = "Data Source";
    static final String TIMEOUT = "Timeout";
    static final String LANGUAGE = "Language";
    static final String INITIAL_CATALOG = "Initial Catalog";
    static final String PERSISTENT_SANDBOX_NAME = "Persistent Sandbox Name";

    private final Map<String, String> values = new LinkedHashMap<>();

    public void setProvider(String provider) {
        values.put(PROVIDER, provider);
    }

    public void setDataSource(String dataSource) {
        values.put(DATA_SOURCE, dataSource);
    }

    public void setTimeout(int timeout) {
        values.put(TIMEOUT, String.valueOf(timeout));
    }

    public void setLanguage(String language) {
        values.put(LANGUAGE, language);
    }

    public void setInitialCatalog(String initialCatalog) {
        values.put(INITIAL_CATALOG, initialCatalog);
    }

    /** Binds the connection to a sandbox that the server keeps by this name for every connection that names it. */
    public void setPersistentSandboxName(String sandboxName) {
        values.put(PERSISTENT_SANDBOX_NAME, sandboxName);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        values.forEach((key, value) -> text.append(key).append('=').append(value).append(';'));
        return text.toString();
    }
}
