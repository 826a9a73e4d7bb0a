package kd.epm.eb.common.olapdao;

/**
 * The OLAP server of a data source: its address and port, and its user and password as stored, that
 * is AES-encrypted.
 */
public class ShrekDataSource {

    private final String ip;
    private final String port;
    private final String username;
    /**
     * Still AES-encrypted as stored; decrypt it before connecting.
     */
    private final String password;

    /**
     * All four are strings in the order ip, port, username, password, so swapped arguments still
     * compile.
     */
    public ShrekDataSource(String ip, String port, String username, String password) {
        this.ip = ip;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    /**
     * The port as text, so that formatting it into a URL adds no grouping separator.
     */
    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
