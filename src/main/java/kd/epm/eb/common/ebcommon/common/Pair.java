package kd.epm.eb.common.ebcommon.common;

/**
 * The same key and value pair as kd.epm.eb.common.model.Pair, under the name that some callers use.
 */
public class Pair<K, V> extends kd.epm.eb.common.model.Pair<K, V> {

    private static final long serialVersionUID = 1L;

    public Pair(K key, V value) {
        super(key, value);
    }
}
