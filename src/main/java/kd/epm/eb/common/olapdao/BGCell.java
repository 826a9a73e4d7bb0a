package kd.epm.eb.common.olapdao;

import java.util.Map;

/**
 * A cube cell being saved: its member number by dimension number, its new value (null clears it) and
 * the value it had.
 */
public class BGCell {

    /**
     * Keys are dimension numbers and values are member numbers. The map is held as passed, not
     * copied.
     */
    private final Map<String, String> memberMap;
    private final Object value;
    /**
     * Kept beside value, so a save sees both the old and the new state.
     */
    private final Object oldValue;

    public BGCell(Map<String, String> memberMap, Object value, Object oldValue) {
        this.memberMap = memberMap;
        this.value = value;
        this.oldValue = oldValue;
    }

    public Map<String, String> getMemberMap() {
        return memberMap;
    }

    public Object getValue() {
        return value;
    }

    public Object getOldValue() {
        return oldValue;
    }
}
