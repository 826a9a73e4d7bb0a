/*
 * Collects (main id, seq) pairs for detail rows that match the given member ids and view ids. The
 * filter hook narrows the query by those ids. Each fetched row adds one pair, and getResult
 * returns the list.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.DetailPermSqlBuilder;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;

/**
 * 将符合要求的分录转成固定元素集合
 *
 */
public class DetailMembPermRecordHandler extends AbstractDetailRecordHandler {

    private Collection<Long> memberIds;

    private List<Object[]> mainIdSeqVal = new LinkedList<>();

    /**
     * Set through setViewIds and read only when addFilter runs, so it must be set before the query
     * is built; if it is not set, null goes to setViewsFilter.
     */
    private Collection<Long> viewIds;


    public DetailMembPermRecordHandler(Collection<Long> memberIds) {
        this.memberIds = memberIds;
    }

    @Override
    public void dealRow(Row row) {
        Integer seq = row.getInteger("fseq");
        Long mainId = row.getLong("fid");
        // Each pair is stored as Object[]{mainId, seq}, main id first, and readers of the result
        // must use that order.
        mainIdSeqVal.add(new Object[]{mainId, seq});
    }

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        super.addSelFields(sqlBuilder);
        sqlBuilder.addSelFields("fseq", "fid");
    }

    @Override
    public void addFilter(DetailPermSqlBuilder sqlBuilder) {
        super.addFilter(sqlBuilder);
        sqlBuilder.setMembIdsFilter(memberIds);
        sqlBuilder.setViewsFilter(getViewIds());
    }

    @Override
    public <T> T getResult() {
        return (T) mainIdSeqVal;
    }

    public Collection<Long> getViewIds() {
        return viewIds;
    }

    public void setViewIds(Collection<Long> viewIds) {
        this.viewIds = viewIds;
    }
}
