// Stand-in for the host platform: transactions, bound to the current thread. TX.required() joins the
// thread's open transaction or opens one; SQL run inside it shares one connection per route, and the
// entity store's changes inside it are undone on rollback.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class TX {

    private static final ThreadLocal<TX> CURRENT = new ThreadLocal<>();

    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private final List<Runnable> undo = new ArrayList<>();
    private int depth;
    private boolean rollback;

    public static TXHandle required() {
        return required(null);
    }

    public static TXHandle required(String name) {
        TX tx = CURRENT.get();
        if (tx == null) {
            tx = new TX();
            CURRENT.set(tx);
        }
        tx.depth++;
        return new TXHandle(tx);
    }

    /** The connection of the thread's transaction for the route, opened by the opener on first use; null outside a transaction. */
    public static Connection connection(String route, Function<String, Connection> opener) throws SQLException {
        TX tx = CURRENT.get();
        if (tx == null) {
            return null;
        }
        Connection connection = tx.connections.get(route);
        if (connection == null) {
            connection = opener.apply(route);
            connection.setAutoCommit(false);
            tx.connections.put(route, connection);
        }
        return connection;
    }

    /** Registers how to undo a change, when it is made inside a transaction. */
    public static void onRollback(Runnable action) {
        TX tx = CURRENT.get();
        if (tx != null) {
            tx.undo.add(action);
        }
    }

    void markRollback() {
        rollback = true;
    }

    void leave() {
        if (--depth > 0) {
            return;
        }
        CURRENT.remove();
        for (Connection connection : connections.values()) {
            try {
                if (rollback) {
                    connection.rollback();
                } else {
                    connection.commit();
                }
                connection.close();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        if (rollback) {
            for (int i = undo.size() - 1; i >= 0; i--) {
                undo.get(i).run();
            }
        }
    }
}
