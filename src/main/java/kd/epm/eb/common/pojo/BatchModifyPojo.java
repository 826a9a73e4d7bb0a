/*
 * Chainable holder pairing one string key with a set of Long ids; both setters return this, and
 * the set is kept by reference.
 */
package kd.epm.eb.common.pojo;

import java.util.Set;

public class BatchModifyPojo {
    private String keyString;
    private Set<Long> idLongSet;

    public String getKeyString() {
        return keyString;
    }

    public BatchModifyPojo setKeyString(String keyString) {
        this.keyString = keyString;
        return this;
    }

    public Set<Long> getIdLongSet() {
        return idLongSet;
    }

    public BatchModifyPojo setIdLongSet(Set<Long> idLongSet) {
        this.idLongSet = idLongSet;
        return this;
    }

}
