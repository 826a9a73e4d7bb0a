// Stand-in for the host platform: the name of a database.
package kd.bos.db;

public class DBRoute {

    private final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DBRoute && ((DBRoute) other).routeKey.equals(routeKey);
    }

    @Override
    public int hashCode() {
        return routeKey.hashCode();
    }
}
