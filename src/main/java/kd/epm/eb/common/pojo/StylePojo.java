package kd.epm.eb.common.pojo;

import java.io.Serializable;

/**
 * The style of a component's root element.
 */
public class StylePojo implements Serializable {

    /**
     * It has no state beyond the fixed serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
}
