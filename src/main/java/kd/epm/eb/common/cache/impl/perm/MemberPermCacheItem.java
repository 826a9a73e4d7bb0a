package kd.epm.eb.common.cache.impl.perm;

import java.io.Serializable;
import java.util.List;

/**
 * A user's cached data permissions: in one dimension his read and write permissions, or in one
 * dimension group his rows.
 */
public class MemberPermCacheItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A single-dimension item has read and write infos and no rows. A group item has rows and null
     * infos.
     */
    private final SinglePermInfo singleDimReadPermInfo;

    private final SinglePermInfo singleDimWritePermInfo;

    private final List<RowRecord> multiDimPermInfo;

    public MemberPermCacheItem(SinglePermInfo singleDimReadPermInfo, SinglePermInfo singleDimWritePermInfo,
            List<RowRecord> multiDimPermInfo) {
        this.singleDimReadPermInfo = singleDimReadPermInfo;
        this.singleDimWritePermInfo = singleDimWritePermInfo;
        this.multiDimPermInfo = multiDimPermInfo;
    }

    /**
     * Whether the item gives no permission at all.
     */
    public boolean isEmpty() {
        // A missing part counts as empty, so a group item with no rows is empty.
        return (singleDimReadPermInfo == null || singleDimReadPermInfo.isEmpty())
                && (singleDimWritePermInfo == null || singleDimWritePermInfo.isEmpty())
                && (multiDimPermInfo == null || multiDimPermInfo.isEmpty());
    }

    public SinglePermInfo getSingleDimReadPermInfo() {
        return singleDimReadPermInfo;
    }

    public SinglePermInfo getSingleDimWritePermInfo() {
        return singleDimWritePermInfo;
    }

    public List<RowRecord> getMultiDimPermInfo() {
        return multiDimPermInfo;
    }
}
