package kd.epm.eb.common.shrek.service;

import kd.epm.eb.common.shrek.domain.ShrekConfig;

public class ShrekConfigServiceHelper {

    /**
     * One shared instance: a change made through one caller is seen by all.
     */
    private static final ShrekConfig EB_CONFIG = new ShrekConfig();

    /**
     * The cube settings of the EB applications.
     */
    public static ShrekConfig getEBConfig() {
        return EB_CONFIG;
    }
}
