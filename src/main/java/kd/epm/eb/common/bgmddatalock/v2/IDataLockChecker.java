/*
 * Declares no members of its own; its methods come from IBgmdDataLockCache.
 */
package kd.epm.eb.common.bgmddatalock.v2;

import kd.epm.eb.common.bgmddatalock.IBgmdDataLockCache;

public interface IDataLockChecker extends IBgmdDataLockCache {
}
