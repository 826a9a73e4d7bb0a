/*
 * Immutable serializable holder of a base data item's id, name and number; the constructor sets
 * all three and no setters exist, so a shared instance never changes.
 */
package kd.epm.eb.common.pojo;

import java.io.Serializable;

/**
 * A piece of base data: id, name and number.
 */
public class BasedataPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String name;
    private final String number;

    public BasedataPojo(Long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
