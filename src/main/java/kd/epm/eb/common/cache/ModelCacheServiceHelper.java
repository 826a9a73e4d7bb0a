package kd.epm.eb.common.cache;

import java.util.List;

import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;

public class ModelCacheServiceHelper {

    /**
     * The members that the range takes from the member in the dimension's own tree.
     */
    public static List<Member> getMember(Model model, String dimNumber, String memberNumber, int range) {
        // Always 0L, the dimension's own tree and never a view. The model's cache is built on the
        // first call.
        return ModelCacheContext.getOrCreate(model.getId()).getMember(dimNumber, 0L, memberNumber, range);
    }
}
