package kd.epm.eb.common.shrek.controller;

/**
 * A saver of cube cells, handed out for a model and the dimensions of the rows it writes.
 */
public interface IShrekSave {
}
