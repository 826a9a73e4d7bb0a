/*
 * Hands out a new global long id from the platform's database service.
 */
package kd.epm.eb.common.utils;

import kd.bos.servicehelper.DBServiceHelper;

public class GlobalIdUtil {

    public static Long genGlobalLongId() {
        return DBServiceHelper.genGlobalLongId();
    }
}
