package kd.epm.eb.common.cache.impl;

import kd.epm.eb.common.pojo.BasedataPojo;

/**
 * What every cached model object has: its id, number and name.
 */
public class BaseCache extends BasedataPojo {

    private static final long serialVersionUID = 1L;

    public BaseCache(Long id, String number, String name) {
        // BasedataPojo takes the name before the number, so the order differs from this
        // constructor's.
        super(id, name, number);
    }

    @Override
    public String toString() {
        return getNumber();
    }
}
