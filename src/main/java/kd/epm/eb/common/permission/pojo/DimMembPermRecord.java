/*
 * Holds the main row of a dimension-member permission as an eight-slot Object array, with its
 * detail rows grouped in allDetailRecords by Integer key. Slot 2 holds either a Long dimension id,
 * from the deprecated constructor, or a '!!'-separated dimension string, from the other
 * constructor, and getDimSize counts the parts of that string. cloneObj makes a copy with a new
 * global id and clones every detail row so that each copied row points at the new id.
 */
package kd.epm.eb.common.permission.pojo;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.utils.GlobalIdUtil;

/**
 * 维度成员权限主表数据
 */
public class DimMembPermRecord {

	/**
	 * -1 means not yet counted. getDimSize caches the count on first use, so later changes to slot
	 * 2 do not update it.
	 */
	private int dimSize = -1;

	private Object[] values = new Object[8];

	@Deprecated
	private Map<Long, DimMembPermDetailRecord> detailRecords = new HashMap<>(16);

	/**
	 * Each key maps to an array of detail rows; the setter stores the caller's map itself, not a
	 * copy.
	 */
	private Map<Integer, DimMembPermDetailRecord[]> allDetailRecords = new HashMap<>(16);

	public DimMembPermRecord() {

	}

	@Deprecated
	public DimMembPermRecord(Long id, Long modelId, Long dimensionId, Long uid, Long bizCtrlRangeId,
                             PermGroupEnum permGroup, Long modifierId, Timestamp modifytime) {
		this.values[0] = id;
		this.values[1] = modelId;
		this.values[2] = dimensionId;
		this.values[3] = uid;
		this.values[4] = bizCtrlRangeId;
		this.values[5] = permGroup.getValue();
		this.values[6] = modifierId;
		this.values[7] = modifytime;
	}

	/**
	 * 构造一个对象
	 *
	 * @param id
	 * @param modelId
	 * @param dimNumsStr
	 * @param uid
	 * @param bizCtrlRangeId
	 * @param permGroup
	 * @param modifierId
	 * @param modifytime
	 */
	public DimMembPermRecord(Long id, Long modelId, String dimNumsStr, Long uid, Long bizCtrlRangeId,
                             PermGroupEnum permGroup, Long modifierId, Timestamp modifytime) {
		this.values[0] = id;
		this.values[1] = modelId;
		this.values[2] = dimNumsStr;
		this.values[3] = uid;
		this.values[4] = bizCtrlRangeId;
		this.values[5] = permGroup.getValue();
		this.values[6] = modifierId;
		this.values[7] = modifytime;
	}

	public void setId(Long id) {
		this.values[0] = id;
	}

	public void setModifytime(Timestamp modifytime) {
		this.values[7] = modifytime;
	}

	public void setModifierId(Long modifierId) {
		this.values[6] = modifierId;
	}

	public void setUid(Long uid) {
		this.values[3] = uid;
	}

	public Long getId() {
		return (Long) this.values[0];
	}

	public Long getModelId() {
		return (Long) this.values[1];
	}

	/**
	 * Casts slot 2 to Long, so it throws ClassCastException when the record was built with the
	 * dimension string; getDimNumsStr has the reverse rule.
	 */
	public Long getDimensionId() {
		return (Long) this.values[2];
	}

	public Long getUid() {
		return (Long) this.values[3];
	}

	public Long getBizCtrlRangeId() {
		return (Long) this.values[4];
	}

	public Long getModifierId() {
		return (Long) this.values[6];
	}

	public Timestamp getModifytime() {
		return (Timestamp) this.values[7];
	}

	public PermGroupEnum getPermGrop() {
		// The cast needs slot 5 to hold a Character, as stored from permGroup.getValue() by the
		// constructors.
		return PermGroupEnum.getPermGroupByVal((char) this.values[5]);
	}


	public String getDimNumsStr() {
		return (String) this.values[2];
	}

	public void setDimShortNumStr(String dimShortNumStr) {
		this.values[2] = dimShortNumStr;
	}

	public void setBizModelId(Long bizModelId) {
		// Writes the same slot 4 as bizCtrlRangeId, so getBizCtrlRangeId returns this value
		// afterwards.
		this.values[4] = bizModelId;
	}

	@Deprecated
	public Map<Long, DimMembPermDetailRecord> getDetailRecords() {
		return this.detailRecords;
	}

	public Object[] getValues() {
		return this.values;
	}

	public DimMembPermRecord cloneObj() {
		DimMembPermRecord newObj = new DimMembPermRecord();

		Object[] values = newObj.getValues();

		int count = 0;
		for (Object val : this.values) {
			values[count] = val;
			count++;
		}

		Long id = GlobalIdUtil.genGlobalLongId();
		newObj.setId(id);

		// Keys and array order are kept. Only allDetailRecords is copied; the deprecated
		// detailRecords map stays empty in the copy.
		getAllDetailRecords().forEach((seq, rowData) -> {

			DimMembPermDetailRecord[] detailRecords = new DimMembPermDetailRecord[rowData.length];
			int index = 0;
			for (DimMembPermDetailRecord membData : rowData) {
				DimMembPermDetailRecord newDRecord = membData.cloneObj();
				newDRecord.setMainId(id);
				detailRecords[index] = newDRecord;
				index++;
			}
			newObj.getAllDetailRecords().put(seq, detailRecords);
		});
		return newObj;
	}

	public int getDimSize() {

		if (dimSize == -1) {
			// Example: 'A!!B!!C' gives 3. An empty string still gives 1, and a null slot 2 throws.
			dimSize = this.getDimNumsStr().split("!!").length;

		}
		return dimSize;
	}

	public Map<Integer, DimMembPermDetailRecord[]> getAllDetailRecords() {
		return allDetailRecords;
	}

	public void setAllDetailRecords(Map<Integer, DimMembPermDetailRecord[]> allDetailRecords) {
		this.allDetailRecords = allDetailRecords;
	}

}
