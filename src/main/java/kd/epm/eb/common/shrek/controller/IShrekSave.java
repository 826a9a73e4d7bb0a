package kd.epm.eb.common.shrek.controller;

/**
 * A saver of cube cells, handed out for a model and the dimensions of the rows it writes.
 */
public interface IShrekSave {

    /**
     * Adds a row: the member numbers in the order of the saver's dimensions, and the cell's value.
     */
    void write(String[] members, Object value);

    /**
     * Sends the rows written since the last flush to the cube.
     */
    void flush();
}
