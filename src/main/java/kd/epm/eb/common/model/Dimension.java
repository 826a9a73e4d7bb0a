package kd.epm.eb.common.model;

import kd.epm.eb.common.pojo.BasedataPojo;

/**
 * A dimension as a plain value: its id, name and number.
 */
public class Dimension extends BasedataPojo {

    /**
     * Keep this id when fields change, so serialized forms still read.
     */
    private static final long serialVersionUID = 1L;

    public Dimension(Long id, String name, String number) {
        super(id, name, number);
    }
}
