// Stand-in for the host platform: the OLAP server, in memory. One server a data source URL, started
// with the user and password it accepts and shared by every connection in the JVM, keeps cubes by
// name: their dimensions with member numbers, their cell values by member numbers, and their lock
// rules. Tests enter cell values as the host's data entry would (enterData), and start the server's
// HTTP readiness endpoint on a loopback port of their choice.
package kd.bos.olap.dataSources;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.metadata.MetadataTypes;

public final class OlapServer {

    private static final Map<String, OlapServer> SERVERS = new ConcurrentHashMap<>();

    private final Map<String, Cube> cubes = new LinkedHashMap<>();
    private final Map<String, Sandbox> persistentSandboxes = new HashMap<>();
    private final String userName;
    private final String password;

    private OlapServer(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /** Starts the server of the data source URL, accepting the user and password; a started server stays. */
    public static OlapServer start(String dataSource, String userName, String password) {
        return SERVERS.computeIfAbsent(dataSource, k -> new OlapServer(userName, password));
    }

    /** The server of the data source, if one is started there and accepts the user and password. */
    static OlapServer login(String dataSource, String userName, String password) {
        OlapServer server = dataSource == null ? null : SERVERS.get(dataSource);
        if (server == null || !server.userName.equals(userName) || !server.password.equals(password)) {
            throw new IllegalStateException("OLAP login refused at " + dataSource);
        }
        return server;
    }

    /**
     * Enters a cell value through an open connection, into its cube (or its sandbox), as the host's data
     * entry does: the map gives a member number for every dimension of the cube; a null value clears the
     * cell.
     */
    public static void enterData(OlapConnection connection, Map<String, String> members, Object value) {
        connection.getServer().write(connection, Collections.singletonList(members), Collections.singletonList(value), false);
    }

    /**
     * Writes the cells into the connection's cube (or its sandbox), once every row names a member of each
     * dimension of the cube: each value replaces the cell's, or is added to it for an increment.
     */
    synchronized void write(OlapConnection connection, List<Map<String, String>> rows, List<Object> values, boolean increment) {
        Cube cube = getCube(connection.getCatalog());
        List<List<String>> keys = new ArrayList<>();
        for (Map<String, String> members : rows) {
            if (members.size() != cube.dimensions.size()) {
                throw new IllegalArgumentException("A cell of cube " + cube.name + " needs one member of each of " + cube.dimensions.keySet());
            }
            List<String> key = new ArrayList<>();
            cube.dimensions.forEach((dimension, numbers) -> {
                String number = members.get(dimension);
                if (!numbers.contains(number)) {
                    throw new IllegalArgumentException("Cube " + cube.name + " has no member " + number + " in dimension " + dimension);
                }
                key.add(number);
            });
            keys.add(key);
        }
        Map<List<String>, Object> cells = cells(connection, cube);
        for (int i = 0; i < keys.size(); i++) {
            Object value = increment ? sum(cells.get(keys.get(i)), values.get(i)) : values.get(i);
            if (value == null) {
                cells.remove(keys.get(i));
            } else {
                cells.put(keys.get(i), value);
            }
        }
    }

    /**
     * Starts this server's readiness endpoint on 127.0.0.1 at the port: a POST to
     * /bos-olap-webserver/services/dbmanage/isReady with Basic authorization of the server's user and
     * password is answered "true", any other request 401. Closing the handle stops it.
     */
    public Closeable startReadinessEndpoint(int port) throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/bos-olap-webserver/services/dbmanage/isReady", exchange -> {
            boolean ready = "POST".equals(exchange.getRequestMethod())
                    && expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = ready ? "true".getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(ready ? 200 : 401, ready ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return () -> http.stop(0);
    }

    synchronized Cube getCube(String name) {
        Cube cube = cubes.get(name);
        if (cube == null) {
            throw new IllegalStateException("The OLAP server has no cube " + name);
        }
        return cube;
    }

    synchronized Sandbox getPersistentSandbox(String name) {
        return persistentSandboxes.computeIfAbsent(name, k -> new Sandbox());
    }

    private Map<List<String>, Object> cells(OlapConnection connection, Cube cube) {
        Sandbox sandbox = connection.getSandbox();
        return sandbox == null ? cube.cells : sandbox.cells.computeIfAbsent(cube.name, k -> new HashMap<>(cube.cells));
    }

    synchronized void execute(MetadataCommandInfo command) {
        MetadataTypes type = command.getMetadataType();
        CommandTypes action = command.getAction();
        if (type == MetadataTypes.Cube && action == CommandTypes.create) {
            // Creating a cube that is already there leaves it as it is.
            Cube cube = cubes.computeIfAbsent(command.getName(), Cube::new);
            for (MetadataItem item : command.getItems()) {
                cube.dimensions.computeIfAbsent(item.getName(), k -> new LinkedHashSet<>(((DimensionItem) item).getMembers()));
            }
        } else if (type == MetadataTypes.Cube && action == CommandTypes.drop) {
            cubes.remove(getCube(command.getName()).name);
        } else if (type == MetadataTypes.Dimension && action == CommandTypes.alter) {
            Cube cube = getCube(command.getOwnerUniqueName());
            for (MetadataItem item : command.getItems()) {
                Set<String> members = cube.dimensions.get(item.getName());
                if (members == null) {
                    throw new IllegalStateException("Cube " + cube.name + " has no dimension " + item.getName());
                }
                members.addAll(((DimensionItem) item).getMembers());
            }
        } else if (type == MetadataTypes.CubeLockRule) {
            alterLockRules(getCube(command.getOwnerUniqueName()), action, command);
        } else {
            throw new UnsupportedOperationException("Unsupported OLAP metadata command: " + action + " " + type);
        }
    }

    private void alterLockRules(Cube cube, CommandTypes action, MetadataCommandInfo command) {
        if (action == CommandTypes.alter) {
            if (!cube.lockRules.containsKey(command.getName())) {
                throw new IllegalStateException("Cube " + cube.name + " has no lock rule " + command.getName());
            }
            cube.lockRules.put(command.getName(), (SliceScopeItemV2) command.getItems().get(0));
            return;
        }
        for (MetadataItem item : command.getItems()) {
            boolean exists = cube.lockRules.containsKey(item.getName());
            if (action == CommandTypes.create ? exists : !exists) {
                throw new IllegalStateException("Cube " + cube.name + (exists ? " already has" : " has no") + " lock rule " + item.getName());
            }
            if (action == CommandTypes.create) {
                cube.lockRules.put(item.getName(), (SliceScopeItemV2) item);
            } else {
                cube.lockRules.remove(item.getName());
            }
        }
    }

    synchronized PropertyBag call(FunctionCommandInfo function) {
        PropertyBag arguments = function.getArguments();
        PropertyBag result = new PropertyBag();
        switch (function.getFunctionName()) {
            case "getCubeCount":
                result.set("count", String.valueOf(cubes.size()));
                break;
            case "existCube":
                result.set("exist", String.valueOf(cubes.containsKey(arguments.get("cubeName"))));
                break;
            case "getCubeDataLockRuleNames":
                result.set("scopeNames", JSON.toJSONString(getCube(arguments.get("cubeName")).lockRules.keySet()));
                break;
            case "getCubeDataLockRule":
                SliceScopeItemV2 rule = getCube(arguments.get("cubeName")).lockRules.get(arguments.get("name"));
                if (rule != null) {
                    Map<String, Object> scope = new LinkedHashMap<>();
                    scope.put("name", rule.getName());
                    scope.put("dimensions", rule.getFilters().keySet());
                    scope.put("members", rule.getFilters().values());
                    result.set("scope", JSON.toJSONString(new Object[]{scope}));
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown OLAP function: " + function.getFunctionName());
        }
        return result;
    }

    synchronized List<Object[]> select(OlapConnection connection, SelectCommandInfo query) {
        Cube cube = getCube(connection.getCatalog());
        List<String> dimensions = new ArrayList<>(cube.dimensions.keySet());
        int[] selected = query.getDimensions().stream().mapToInt(d -> indexOf(cube, dimensions, d)).toArray();
        Map<Integer, Set<String>> filters = new HashMap<>();
        query.getFilters().forEach((d, members) -> filters.put(indexOf(cube, dimensions, d), new HashSet<>(Arrays.asList(members))));
        Map<List<String>, Object> values = new LinkedHashMap<>();
        cells(connection, cube).forEach((key, value) -> {
            if (filters.entrySet().stream().allMatch(f -> f.getValue().contains(key.get(f.getKey())))) {
                List<String> rowKey = new ArrayList<>();
                for (int index : selected) {
                    rowKey.add(key.get(index));
                }
                values.merge(rowKey, value, OlapServer::sum);
            }
        });
        List<Object[]> rows = new ArrayList<>();
        values.forEach((rowKey, value) -> {
            Object[] row = new Object[rowKey.size() + 1];
            row[0] = value;
            for (int i = 0; i < rowKey.size(); i++) {
                row[i + 1] = rowKey.get(i);
            }
            rows.add(row);
        });
        return rows;
    }

    /** Numbers add up; otherwise the first value stays, or the second when there is no first. */
    private static Object sum(Object a, Object b) {
        return a instanceof Number && b instanceof Number ? new BigDecimal(a.toString()).add(new BigDecimal(b.toString())) : a == null ? b : a;
    }

    private static int indexOf(Cube cube, List<String> dimensions, String dimension) {
        int index = dimensions.indexOf(dimension);
        if (index < 0) {
            throw new IllegalArgumentException("Cube " + cube.name + " has no dimension " + dimension);
        }
        return index;
    }

    static final class Cube {
        private final String name;
        private final Map<String, Set<String>> dimensions = new LinkedHashMap<>();
        private final Map<List<String>, Object> cells = new HashMap<>();
        private final Map<String, SliceScopeItemV2> lockRules = new LinkedHashMap<>();

        private Cube(String name) {
            this.name = name;
        }
    }

    /** The cells a sandbox has of each cube, copied from the cube when it is first used. */
    static final class Sandbox {
        private final Map<String, Map<List<String>, Object>> cells = new HashMap<>();
    }
}
