/*
 * Opens a connection to a model's cube on the data source of that model and runs a select on it.
 * The rows come back as a reader that owns the connection, so the caller closes the connection by
 * closing the reader.
 */
package kd.epm.eb.common.shrek.controller;

import java.util.Iterator;

import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.LogStats;

public class ShrekOlapServiceHelper {

    /**
     * Runs the query on the model's cube; the reader keeps the connection open until it is closed.
     */
    public static ShrekOlapReader queryReader(Model model, SelectCommandInfo query, LogStats stats) {
        ConnectionManager manager = ConnectionManager.getInstance();
        // Unlike the connections in ShrekCubeServiceHelper, this one gets no Open call here before
        // the command runs on it.
        OlapConnection conn = manager.openConnection(manager.getDataSource(model), ShrekOlapUtils.getCubeNumber(model));
        try {
            Iterator<Object[]> rows = new OlapCommand(conn, query).executeReader();
            // Stats are optional; with null the query is simply not recorded.
            if (stats != null) {
                stats.add("olap-query " + ShrekOlapUtils.getCubeNumber(model));
            }
            return new ShrekOlapReader(conn, rows);
        } catch (RuntimeException e) {
            ShrekOlapUtils.close(conn);
            throw e;
        }
    }
}
