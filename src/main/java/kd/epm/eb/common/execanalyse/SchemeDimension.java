package kd.epm.eb.common.execanalyse;

import java.io.Serializable;

/**
 * Dimension layout of an execution analysis scheme; it travels Base64-serialized in the export
 * parameters.
 */
public class SchemeDimension implements Serializable {

    /**
     * Keep this id when fields change, or Base64 forms written earlier will not deserialize.
     */
    private static final long serialVersionUID = 1L;
}
