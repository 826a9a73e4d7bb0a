package kd.epm.eb.common.shrek.controller;

/**
 * The saver for nothing to save: no model or no dimension.
 */
public class ShrekEmptySave implements IShrekSave {

    /**
     * Rows are dropped here, so a later flush has nothing to send.
     */
    @Override
    public void write(String[] members, Object value) {
    }

    @Override
    public void flush() {
    }
}
