/*
 * Changes the member list of one dimension in each dataset's cube, and finds which of a given set
 * of members hold data in those cubes. Each dataset gets its own connection, which is opened, used
 * for one command and closed in a finally block. A failure on one dataset therefore ends the loop
 * and leaves the cubes of the earlier datasets already altered. For the EB applications each
 * dataset maps to the model's one cube, so that cube name is the owner once per dataset.
 */
package kd.epm.eb.common.shrek.service;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.DimensionItem;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.bos.olap.metadata.MetadataTypes;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

/**
 * The members of a dimension in the cubes of datasets.
 */
public class ShrekMemberServiceHelper {

    /**
     * Adds the members that the dimension of each dataset's cube does not have yet.
     */
    public static void updateCubeMembers(Model model, List<Dataset> datasets, String dimensionNumber, List<Member> members, ShrekConfig config) {
        // An empty dataset list sends no command at all.
        for (Dataset dataset : datasets) {
            MetadataCommandInfo cmd = new MetadataCommandInfo();
            cmd.setMetadataType(MetadataTypes.Dimension);
            cmd.setAction(CommandTypes.alter);
            cmd.setOwnerUniqueName(ShrekOlapUtils.getCubeNumber(model, dataset));
            DimensionItem item = new DimensionItem(dimensionNumber);
            // Every given member goes into the command; nothing here checks which of them the cube
            // already has.
            members.forEach(member -> item.addMember(member.getNumber()));
            cmd.getItems().add(item);
            // The connection handed back is not open yet, hence the Open call before the command.
            OlapConnection conn = ShrekCubeServiceHelper.getConnection(model, dataset);
            try {
                conn.Open();
                new OlapCommand(conn, cmd).executeNonQuery();
            } finally {
                ShrekOlapUtils.close(conn);
            }
        }
    }

    /**
     * True if any given member has data in any dataset's cube; the full query still runs over
     * every dataset instead of stopping at the first hit.
     */
    public static boolean existCubeDatas(Model model, List<Dataset> datasets, String dimensionNumber, Set<String> memberNumbers) {
        return !getExistDataMember(model, datasets, dimensionNumber, memberNumbers).isEmpty();
    }

    /**
     * The members, of those given, that some cell of the datasets' cubes holds a value for.
     */
    public static Set<String> getExistDataMember(Model model, List<Dataset> datasets, String dimensionNumber, Set<String> memberNumbers) {
        // A set, so a member found in several cubes or rows is kept once.
        Set<String> exists = new HashSet<>();
        for (Dataset dataset : datasets) {
            SelectCommandInfo query = new SelectCommandInfo(dimensionNumber);
            // Only the one dimension is selected, limited to the given members.
            query.addFilter(dimensionNumber, memberNumbers.toArray(new String[0]));
            OlapConnection conn = ShrekCubeServiceHelper.getConnection(model, dataset);
            try {
                conn.Open();
                Iterator<Object[]> rows = new OlapCommand(conn, query).executeReader();
                // Rows come as [value, member of each selected dimension], so with one dimension
                // selected, index 1 is the member number.
                rows.forEachRemaining(row -> exists.add((String) row[1]));
            } finally {
                ShrekOlapUtils.close(conn);
            }
        }
        return exists;
    }
}
