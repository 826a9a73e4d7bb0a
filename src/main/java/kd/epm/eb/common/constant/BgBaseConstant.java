package kd.epm.eb.common.constant;

import kd.bos.db.DBRoute;
import kd.epm.eb.common.utils.base.DbUtils;

public class BgBaseConstant {

    /**
     * The budget database.
     */
    public static final DBRoute epm = DbUtils.EPM_DBROUTE;
}
