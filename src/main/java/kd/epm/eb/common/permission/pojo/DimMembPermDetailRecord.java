/*
 * Holds one detail row of a dimension-member permission as a fixed eight-slot Object array, read
 * and written by position through the accessors: main id, entry id, member id, permission value,
 * seq, negated member flag, member seq and view id. getValues hands out the live array, so writes
 * to it change the record. cloneObj copies every slot into a fresh instance and gives the copy a
 * new entry id.
 */
package kd.epm.eb.common.permission.pojo;

import kd.epm.eb.common.utils.GlobalIdUtil;

/**
 * 维度成员权限表 体数据  控制策略
 */
public class DimMembPermDetailRecord {

	/**
	 * Slots left unset stay null. getSeq, getPermVal, isMember and getMemberSeq unbox their slot
	 * and throw on null, so a record from the no-arg constructor needs those values set first.
	 */
	private Object[] values = new Object[8];

	public DimMembPermDetailRecord() {

	}

	/**
	 * 值 -1  无权限
	 * 0  只读
	 * 1  可写
	 *
	 * @param mainId
	 * @param entryId
	 * @param permVal
	 */
	@Deprecated
	public DimMembPermDetailRecord(Long mainId, Long entryId, Long memberId, byte permVal) {
		this.values[0] = mainId;
		this.values[1] = entryId;
		this.values[2] = memberId;
		this.values[3] = permVal;
		this.values[4] = 0;
		// A member, stored negated, at member sequence 0.
		this.values[5] = false;
		this.values[6] = 0;
	}

	/**
	 * Leaves the view id slot null, so getViewId returns null.
	 */
	public DimMembPermDetailRecord(Long mainId, Long entryId, Long memberId, byte permVal, int seq, boolean isMember,
			int memberSeq) {
		this.values[0] = mainId;
		this.values[1] = entryId;
		this.values[2] = memberId;
		this.values[3] = permVal;
		this.values[4] = seq;
		// 此处存储取反后的值，由setMember、isMember负责还原
		this.values[5] = !isMember;
		this.values[6] = memberSeq;
	}

	public DimMembPermDetailRecord(Long mainId, Long entryId, Long memberId, Long viewId, byte permVal, int seq, boolean isMember,
			int memberSeq) {
		this.values[0] = mainId;
		this.values[1] = entryId;
		this.values[2] = memberId;
		this.values[3] = permVal;
		this.values[4] = seq;
		// 此处存储取反后的值，由setMember、isMember负责还原
		this.values[5] = !isMember;
		this.values[6] = memberSeq;
		this.values[7] = viewId;
	}

	public void setSeq(int seq) {
		this.values[4] = seq;
	}

	public int getSeq() {
		return (int) this.values[4];
	}

	public Long getMainId() {
		return (Long) this.values[0];
	}

	public Long getEntryId() {
		return (Long) this.values[1];
	}

	public Long getMemberId() {
		return (Long) this.values[2];
	}

	public void setMemberId(Long memberId) {
		this.values[2] = memberId;
	}

	public byte getPermVal() {
		return (byte) this.values[3];
	}

	public void setEntryId(Long entryId) {
		this.values[1] = entryId;
	}

	public void setPermVal(byte permVal) {
		this.values[3] = permVal;
	}

	public void setMainId(Long mainId) {
		this.values[0] = mainId;
	}

	public boolean isMember() {
		return !(boolean) this.values[5];
	}

	public void setMember(boolean isMember) {
		this.values[5] = !isMember;
	}

	public int getMemberSeq() {
		return (int) this.values[6];
	}

	public void setMemberSeq(int memberSeq) {
		this.values[6] = memberSeq;
	}

	public Object[] getValues() {
		return this.values;
	}
	
	public Long getViewId() {
		return (Long) this.values[7];
	}

	public void setViewId(Long viewId) {
		this.values[7] = viewId;
	}

	public DimMembPermDetailRecord cloneObj() {
		// Built through getInstance, so a subclass that overrides it gets copies of its own type.
		DimMembPermDetailRecord detailRecord = getInstance();
		Object[] values = detailRecord.getValues();
		int count = 0;
		for (Object val : this.values) {
			values[count] = val;
			count++;
		}
		// The main id is copied unchanged; DimMembPermRecord.cloneObj then points it at the new
		// main record.
		detailRecord.setEntryId(GlobalIdUtil.genGlobalLongId());
		return detailRecord;
	}

	protected DimMembPermDetailRecord getInstance(){
		return new DimMembPermDetailRecord();
	}
}
