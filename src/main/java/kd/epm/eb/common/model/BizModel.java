package kd.epm.eb.common.model;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A model under budget control, with the start version that its control began from.
 */
public class BizModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicObject model;
    /**
     * Null until setStartVersion is called; the constructor sets only the model.
     */
    private DynamicObject startVersion;

    public BizModel(DynamicObject model) {
        this.model = model;
    }

    public DynamicObject getModel() {
        return model;
    }

    public DynamicObject getStartVersion() {
        return startVersion;
    }

    public void setStartVersion(DynamicObject startVersion) {
        this.startVersion = startVersion;
    }
}
