/*
 * Callback that receives an OLAP connection supplied by its caller.
 */
package kd.epm.eb.common.olapdao;

import kd.bos.olap.dataSources.OlapConnection;

public interface ICalcRuleInvoke {

    void invoke(OlapConnection conn);
}
