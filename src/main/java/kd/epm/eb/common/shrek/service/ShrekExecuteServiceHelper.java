package kd.epm.eb.common.shrek.service;

import java.util.Map;

import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.controller.IShrekSave;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

/**
 * Hands out savers of cube cells.
 */
public class ShrekExecuteServiceHelper {

    /**
     * A saver that replaces the values of the cells of the dataset's cube (the model's cube when the
     * dataset is null) with rows of members in the order of the dimensions.
     */
    public static IShrekSave saveData(Model model, Dataset dataset, String[] dimensions, Map<String, String> shrekProperties) {
        return new ShrekSave(getCubeNumber(model, dataset), dimensions, shrekProperties, false);
    }

    /**
     * As saveData, but the saver adds the values to those in the cells.
     */
    public static IShrekSave saveDataByIncrement(Model model, Dataset dataset, String[] dimensions, Map<String, String> shrekProperties) {
        return new ShrekSave(getCubeNumber(model, dataset), dimensions, shrekProperties, true);
    }

    private static String getCubeNumber(Model model, Dataset dataset) {
        return dataset == null ? ShrekOlapUtils.getCubeNumber(model) : ShrekOlapUtils.getCubeNumber(model, dataset);
    }

    private static class ShrekSave implements IShrekSave {
        private final String cubeNumber;
        private final String[] dimensions;
        private final Map<String, String> shrekProperties;
        private final boolean increment;

        private ShrekSave(String cubeNumber, String[] dimensions, Map<String, String> shrekProperties, boolean increment) {
            this.cubeNumber = cubeNumber;
            this.dimensions = dimensions;
            this.shrekProperties = shrekProperties;
            this.increment = increment;
        }
    }
}
