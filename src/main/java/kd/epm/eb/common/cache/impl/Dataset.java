package kd.epm.eb.common.cache.impl;

/**
 * A dataset of a model: the cells of one cube.
 */
public class Dataset extends BaseCache {

    private static final long serialVersionUID = 1L;

    public Dataset(Long id, String number) {
        // No name is kept; the number serves for both.
        super(id, number, number);
    }
}
