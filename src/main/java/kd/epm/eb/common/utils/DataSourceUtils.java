package kd.epm.eb.common.utils;

import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Checks on the OLAP data sources (epbs_datasource).
 */
public class DataSourceUtils {
    private static final Log log = LogFactory.getLog(DataSourceUtils.class);

    /**
     * Whether the data source was made in the current data centre: the account it records is the
     * account of the current request.
     */
    public static boolean verifyAccount(Long dataSourceId, String accountId) {
        return $verifyAccountByPrivate(dataSourceId, accountId);
    }

    /**
     * The check itself, uncached; EpmThreadLocalUtils keeps its answer for the thread.
     */
    public static boolean $verifyAccountByPrivate(Long dataSourceId, String accountId) {
        // The answer depends on the request context of the calling thread.
        String currentAccountId = RequestContext.get().getAccountId();
        // A null stored account matches only when the current account is null too.
        boolean same = Objects.equals(accountId, currentAccountId);
        if (!same) {
            // A mismatch is logged and gives false. It never throws.
            log.warn("datasource " + dataSourceId + " of account " + accountId + " is not of the current account " + currentAccountId);
        }
        return same;
    }
}
