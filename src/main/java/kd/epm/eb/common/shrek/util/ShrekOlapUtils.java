package kd.epm.eb.common.shrek.util;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;

/**
 * Names of cubes and sandboxes, and closing connections.
 */
public class ShrekOlapUtils {
    private static final Log log = LogFactory.getLog(ShrekOlapUtils.class);

    /**
     * A sandbox name is this prefix plus the session sequence; for example, seq "12" gives
     * "eb_analysis_12".
     */
    private static final String SANDBOX_PREFIX = "eb_analysis_";

    /**
     * The cube of a model of the EB applications, one a model.
     */
    public static String getCubeNumber(Model model) {
        return model.getCubeNumber();
    }

    /**
     * The cube of a dataset, for the applications that keep one cube a dataset.
     */
    public static String getCubeNumber(Dataset dataset) {
        return dataset.getNumber();
    }

    /**
     * The cube that keeps the dataset's cells: the model's for the EB applications, else the dataset's.
     */
    public static String getCubeNumber(Model model, Dataset dataset) {
        // EB models keep all datasets in the model's single cube; other models keep one cube per
        // dataset.
        return model.isModelByEB() ? getCubeNumber(model) : getCubeNumber(dataset);
    }

    /**
     * The persistent sandbox of an analysis session.
     */
    public static String getSandboxName(String seq) {
        return SANDBOX_PREFIX + seq;
    }

    /**
     * Closes the connection, if any; a failure is only logged.
     */
    public static void close(OlapConnection conn) {
        if (conn == null) {
            return;
        }
        // Errors are logged, not thrown, so a failing close in a finally block cannot hide the
        // exception raised by the work before it.
        try {
            conn.close();
        } catch (Exception e) {
            log.error("close-olap-connection-error", e);
        }
    }
}
