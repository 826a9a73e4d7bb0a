/*
 * Serializable description of a dimension-member condition: a member number, name and long number
 * combined with a range code, plus optional id, view, parent and flag data. A condition can hold
 * another condition as a member to exclude, which can nest further. toString renders the name with
 * the range's display name, and to() converts the core fields into the formula-layer
 * MemberCondition.
 */
package kd.epm.eb.common.f7;

import java.io.Serializable;

import kd.epm.eb.common.enums.RangeEnum;

public class MemberCondition implements Serializable {

	private static final long serialVersionUID = 4157630081233312380L;
	private String number;
	private String name;
	/**
	 * Range code held as a String. toString passes it to Integer.parseInt, so it must hold an
	 * integer string when the object is printed.
	 */
	private String range;
	private Long id;
	private String longnumber;
	private Long viewIdLong;
	
	private String viewNumber;
	private String parentNum;

	/**
	 * Points to another condition of the same type, so exclusions can chain to any depth.
	 */
	private MemberCondition excludeMember;
	public String getParentNum() {
		return parentNum;
	}

	public void setParentNum(String parentNum) {
		this.parentNum = parentNum;
	}

	private boolean isProp = false;
	private boolean isVariable = false;// 是否为变量
	/**
	 * Boxed Boolean, so it can be true, false or unset (null), unlike the primitive flags above.
	 */
	private Boolean removeBoolean;
	
	
	
	public  MemberCondition() {
	}

	public MemberCondition(String number, String range) {
		this.number = number;
		this.range = range;
	}

	public MemberCondition(String number, String name, String range, String longnumber) {
		this.number = number;
		this.name = name;
		this.range = range;
		this.longnumber = longnumber;
	}

	/**
	 * Delegates the four text fields to the shorter constructor, then adds the id and the property
	 * flag. isVariable keeps its default of false.
	 */
	public MemberCondition(String number, String name, String range, String longnumber, Long id, boolean isProp) {
		this(number, name, range, longnumber);
		this.isProp = isProp;
		this.id=id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getLongnumber() {
		return longnumber;
	}

	public void setLongnumber(String longnumber) {
		this.longnumber = longnumber;
	}

	public MemberCondition getExcludeMember() {
		return excludeMember;
	}

	public void setExcludeMember(MemberCondition excludeMember) {
		this.excludeMember = excludeMember;
	}

	/**
	 * Gives the name followed by the range's display name in square brackets, for example
	 * "Cost[...]" when range is a code known to RangeEnum. A range that is not an integer string
	 * makes parseInt throw NumberFormatException.
	 */
	public String toString() {
		return this.name + '[' + RangeEnum.getRangeByVal(Integer.parseInt(this.range)).getName() + ']';
	}
	
	/**
	 * Copies only name, number, range and long number. The id, view fields, parent number, flags
	 * and exclusion are not carried into the formula-layer condition.
	 */
	public kd.epm.eb.common.dao.formula.MemberCondition to(){
		kd.epm.eb.common.dao.formula.MemberCondition memberCondition= new kd.epm.eb.common.dao.formula.MemberCondition();
		memberCondition.setName(this.name);
		memberCondition.setNumber(this.number);
		memberCondition.setRange(this.range);
		memberCondition.setLongnumber(this.longnumber);
		return memberCondition;
	}

	public boolean isProp() {
		return isProp;
	}

	public void setProp(boolean prop) {
		isProp = prop;
	}

	public boolean isVariable() {
		return isVariable;
	}

	public void setVariable(boolean variable) {
		isVariable = variable;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id=id;
	}

	public Long getViewIdLong() {
		return viewIdLong;
	}

	public void setViewIdLong(Long viewIdLong) {
		this.viewIdLong = viewIdLong;
	}

	public Boolean getRemoveBoolean() {
		return removeBoolean;
	}
	public void setRemoveBoolean(Boolean removeBoolean) {
		this.removeBoolean = removeBoolean;
	}

	public String getViewNumber() {
		return viewNumber;
	}

	public void setViewNumber(String viewNumber) {
		this.viewNumber = viewNumber;
	}
}
