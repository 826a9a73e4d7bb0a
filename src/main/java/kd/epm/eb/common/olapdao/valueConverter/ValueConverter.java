package kd.epm.eb.common.olapdao.valueConverter;

/**
 * Turns a row read from the cube (the value first, then the members) into the form the caller wants.
 */
public interface ValueConverter {

    /**
     * Index 0 holds the value and the rest hold the members, in the order of the cube row.
     */
    Object[] convert(Object[] values);
}
