/*
 * Builds queries on the t_eb_membpermrecorddetail table by naming that table and turning each
 * typed setter into an inherited addFilter call on one column. Each column has a single-value
 * overload and a collection overload.
 */
package kd.epm.eb.common.permission;

import java.util.Collection;

public class DetailPermSqlBuilder extends AbstructPermRecordSqlBuilder{
	/**
	 * The inherited filtering code uses this table name as the target table of its queries.
	 */
	@Override
	public String getTable() {
		return "t_eb_membpermrecorddetail";
	}

	public void setMainIdFilter(Long mainId){
		this.addFilter("fid",mainId);
	}

	public void setMainIdsFilter(Collection<Long> mainIds){
		this.addFilter("fid",mainIds);
	}

	public void setPKIdFilter(Long entryId){
		this.addFilter("fentryid",entryId);
	}

	public void setPKIdsFilter(Collection<Long> entryIds){
		this.addFilter("fentryid",entryIds);
	}

	public void setMembIdFilter(Long memberId){
		this.addFilter("fmemberid",memberId);
	}

	public void setMembIdsFilter(Collection<Long> memberIds){
		this.addFilter("fmemberid",memberIds);
	}

	/**
	 * Unlike the other columns, views can only be filtered by a collection of ids.
	 */
	public void setViewsFilter(Collection<Long> viewIds){
		this.addFilter("fviewid",viewIds);
	}
}
