package kd.epm.eb.common.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Pages of the new budget models (report type BG) and of the ordinary ones.
 */
public class NewEbAppUtil {

    /**
     * Report application pages that serve new models.
     */
    public static final Set<String> bgrpNewEbPage = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "eb_dimcombination_new", "eb_dimensionparameter", "eb_judgecondition", "eb_analyzereportfuntion", "eb_rptsection")));

    /**
     * Report application pages that serve ordinary models.
     */
    public static final Set<String> bgrpEbModelPage = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "eb_dimcombinationentity", "eb_dimensionparameter", "eb_judgecondition", "eb_analyzereportfuntion", "eb_rptsection")));

    /**
     * A page made for new models carries the suffix "_new" or "_nbg" after the number of the page
     * it replaces, as eb_reportquery_new does.
     */
    public static boolean isNewEbPage(String entity) {
        // Only the suffix counts: eb_reportquery_new is a new page, and a null entity is not.
        return entity != null && (entity.endsWith("_new") || entity.endsWith("_nbg"));
    }
}
