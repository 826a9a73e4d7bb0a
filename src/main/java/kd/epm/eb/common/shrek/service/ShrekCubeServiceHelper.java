package kd.epm.eb.common.shrek.service;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.DimensionItem;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

/**
 * The cubes of a model on its data source's OLAP server.
 */
public class ShrekCubeServiceHelper {

    /**
     * A connection to the cube of the dataset, not yet opened.
     */
    public static OlapConnection getConnection(Model model, Dataset dataset) {
        return ConnectionManager.getInstance().getConnection(model, dataset);
    }

    /**
     * Asks the server by cube name. A missing or non-"true" "exist" entry gives false, since
     * Boolean.parseBoolean ignores case and returns false for null.
     */
    public static boolean existCube(Model model, Dataset dataset) {
        PropertyBag args = new PropertyBag();
        args.set("cubeName", ShrekOlapUtils.getCubeNumber(model, dataset));
        OlapConnection conn = ConnectionManager.getInstance().getEmptyConnection(model);
        try {
            conn.Open();
            PropertyBag result = new OlapCommand(conn, new FunctionCommandInfo("existCube", args)).executeFunction();
            return Boolean.parseBoolean(result.get("exist"));
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }

    /**
     * Creates the cube of the dataset with the dimensions it has (all the model's for the EB
     * applications) and the members of each dimension's tree. A cube that is there is left as it is.
     */
    public static void createCube(Model model, Dataset dataset, IModelCacheHelper modelCache, ShrekConfig config) {
        MetadataCommandInfo cmd = new MetadataCommandInfo();
        cmd.setMetadataType(MetadataTypes.Cube);
        cmd.setAction(CommandTypes.create);
        cmd.setName(ShrekOlapUtils.getCubeNumber(model, dataset));
        // Null asks for all the model's dimensions (EB models); otherwise only the dataset's own
        // are used.
        for (Dimension dimension : modelCache.getDimensionList(model.isModelByEB() ? null : dataset.getId())) {
            DimensionItem item = new DimensionItem(dimension.getNumber());
            for (Member member : modelCache.getMembers(0L, dimension.getNumber())) {
                item.addMember(member.getNumber());
            }
            // The dimension is added even when it has no members.
            cmd.getItems().add(item);
        }
        // Opened only after the command is built, so a failure while reading the cache leaves no
        // connection open.
        OlapConnection conn = ConnectionManager.getInstance().getEmptyConnection(model);
        try {
            conn.Open();
            new OlapCommand(conn, cmd).executeNonQuery();
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }
}
