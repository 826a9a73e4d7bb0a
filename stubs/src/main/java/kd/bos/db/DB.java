// Stand-in for the host platform: SQL runs through JDBC on an in-memory H2 database per route, in
// MSSQLServer mode so that it takes the SQL that the code writes. The first use of a route runs the
// project's schema script (db/schema.sql on the classpath). Inside a TX the statements share the
// transaction's connection.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TX;

public class DB {

    private static final String SCHEMA = "db/schema.sql";
    private static final Set<String> READY = ConcurrentHashMap.newKeySet();

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return run(route, connection -> {
            try (PreparedStatement statement = prepare(connection, sql, params);
                 ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                String[] names = new String[meta.getColumnCount()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = meta.getColumnLabel(i + 1).toLowerCase();
                }
                List<Row> rows = new ArrayList<>();
                while (resultSet.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 0; i < names.length; i++) {
                        row.put(names[i], resultSet.getObject(i + 1));
                    }
                    rows.add(new Row(row));
                }
                return new DataSet(names, rows);
            }
        });
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return queryDataSet(algoKey, route, sql.getSql(), sql.getParams());
    }

    public static int update(DBRoute route, SqlBuilder sql) {
        return update(route, sql.getSql(), sql.getParams());
    }

    public static void execute(DBRoute route, String sql) {
        run(route, connection -> {
            try (Statement statement = connection.createStatement()) {
                return statement.execute(sql);
            }
        });
    }

    public static void execute(DBRoute route, String sql, Object[] params) {
        update(route, sql, params);
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        return run(route, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (Object[] params : paramsList) {
                    bind(statement, params);
                    statement.addBatch();
                }
                return statement.executeBatch();
            }
        });
    }

    private static int update(DBRoute route, String sql, Object[] params) {
        return run(route, connection -> {
            try (PreparedStatement statement = prepare(connection, sql, params)) {
                return statement.executeUpdate();
            }
        });
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        bind(statement, params);
        return statement;
    }

    private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            Object value = params[i];
            statement.setObject(i + 1, value instanceof Date && !(value instanceof java.sql.Date) ? new Timestamp(((Date) value).getTime()) : value);
        }
    }

    private static <T> T run(DBRoute route, Work<T> work) {
        try {
            Connection transaction = TX.connection(route.getRouteKey(), DB::open);
            if (transaction != null) {
                return work.apply(transaction);
            }
            try (Connection connection = open(route.getRouteKey())) {
                return work.apply(connection);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static Connection open(String route) {
        try {
            Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + route + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
            synchronized (READY) {
                if (!READY.contains(route)) {
                    try (Statement statement = connection.createStatement()) {
                        statement.execute("RUNSCRIPT FROM 'classpath:/" + SCHEMA + "'");
                    }
                    READY.add(route);
                }
            }
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private interface Work<T> {
        T apply(Connection connection) throws SQLException;
    }
}
