/*
 * Supplies OLAP connections for a model and dataset, reports whether a sandbox is used, and can be
 * closed with try-with-resources.
 */
package kd.epm.eb.common.olapdao;

import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;

public interface IOlapSandboxManager extends AutoCloseable {

    boolean isUseSandbox();

    OlapConnection getOlapConnection(Model model, Dataset dataset);

    @Override
    void close() throws Exception;
}
