package kd.epm.eb.common.shrek.service;

import java.util.Map;

import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.shrek.controller.IShrekSave;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

/**
 * Hands out savers of cube cells.
 */
public class ShrekExecuteServiceHelper {

    /**
     * A saver that replaces the values of the cells of the dataset's cube (the model's cube when the
     * dataset is null) with rows of members in the order of the dimensions. The engine properties are
     * not used.
     */
    public static IShrekSave saveData(Model model, Dataset dataset, String[] dimensions, Map<String, String> shrekProperties) {
        // shrekProperties is ignored; false makes the saver replace cell values rather than add to
        // them.
        return new ShrekSave(model, getCubeNumber(model, dataset), dimensions, false);
    }

    /**
     * As saveData, but the saver adds the values to those in the cells.
     */
    public static IShrekSave saveDataByIncrement(Model model, Dataset dataset, String[] dimensions, Map<String, String> shrekProperties) {
        return new ShrekSave(model, getCubeNumber(model, dataset), dimensions, true);
    }

    /**
     * A null dataset falls back to the model's cube, whatever kind the model is.
     */
    private static String getCubeNumber(Model model, Dataset dataset) {
        return dataset == null ? ShrekOlapUtils.getCubeNumber(model) : ShrekOlapUtils.getCubeNumber(model, dataset);
    }

    private static class ShrekSave implements IShrekSave {
        private final Model model;
        private final String cubeNumber;
        private final String[] dimensions;
        private final boolean increment;
        private SaveCommandInfo rows;

        private ShrekSave(Model model, String cubeNumber, String[] dimensions, boolean increment) {
            this.model = model;
            this.cubeNumber = cubeNumber;
            this.dimensions = dimensions;
            this.increment = increment;
            // Rows collect here until flush; each row's members must follow the order of
            // dimensions.
            this.rows = new SaveCommandInfo(dimensions, increment);
        }

        @Override
        public void write(String[] members, Object value) {
            // No connection is used here; rows are only buffered in memory.
            rows.addRow(members, value);
        }

        /**
         * Sends the rows to the cube through a connection of the model's data source.
         */
        @Override
        public void flush() {
            ConnectionManager manager = ConnectionManager.getInstance();
            // A new connection for each flush, closed even when the save fails.
            OlapConnection conn = manager.openConnection(manager.getDataSource(model), cubeNumber);
            try {
                new OlapCommand(conn, rows).executeNonQuery();
            } finally {
                ShrekOlapUtils.close(conn);
            }
            // Reached only when the save succeeds: after a failure the same rows stay buffered,
            // and a later flush sends them again along with any new ones.
            rows = new SaveCommandInfo(dimensions, increment);
        }
    }
}
