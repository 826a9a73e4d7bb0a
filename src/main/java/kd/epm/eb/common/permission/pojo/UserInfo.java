/*
 * Immutable serializable holder of a user's id and name; the constructor sets both once and no
 * setters exist, so an instance never changes.
 */
package kd.epm.eb.common.permission.pojo;

import java.io.Serializable;

/**
 * A user of the platform (bos_user): id and name.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String name;

    public UserInfo(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
