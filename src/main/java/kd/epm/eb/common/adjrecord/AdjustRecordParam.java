/*
 * Holds an ordered run of slots, each a member JSON string, a position string and a value, kept in
 * three parallel lists addressed by slot number. Two lookups sit beside them: memberIndex maps a
 * member to every slot holding it, and posIndex maps a position to its slot. addMember appends to
 * all five structures together, the get methods read a slot back as a Tuple (all nulls when
 * nothing matches), and sort reorders slots by position and rebuilds both lookups. The setters
 * replace one structure without touching the others, so they only stay consistent when filled
 * through addMember.
 */
package kd.epm.eb.common.adjrecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import kd.epm.eb.common.ebcommon.common.Tuple;

public class AdjustRecordParam implements Serializable {


    private static final long serialVersionUID = -8654436812489777872L;

    /**
     * Next free slot number, which is also the slot count returned by size.
     */
    private int index = 0;

    private List<String> dimMembers = new ArrayList<>();

    private List<String> memberPos = new ArrayList<>();

    private List<Object> memberValues = new ArrayList<>();

    /**
     * A member added more than once collects all its slot numbers here in insertion order.
     */
    private HashMap<String,ArrayList<Integer>> memberIndex = new HashMap<>();

    /**
     * A repeated position overwrites the earlier entry, so only its last slot is found; null
     * positions are stored under the null key.
     */
    private HashMap<String,Integer> posIndex = new HashMap<>();

    public List<String> getDimMembers() {
        return dimMembers;
    }

    public void setDimMembers(List<String> dimMembers) {
        this.dimMembers = dimMembers;
    }

    public List<String> getMemberPos() {
        return memberPos;
    }

    public void setMemberPos(List<String> memberPos) {
        this.memberPos = memberPos;
    }

    public List<Object> getMemberValues() {
        return memberValues;
    }

    public void setMemberValues(List<Object> memberValues) {
        this.memberValues = memberValues;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public HashMap<String, ArrayList<Integer>> getMemberIndex() {
        return memberIndex;
    }

    public void setMemberIndex(HashMap<String, ArrayList<Integer>> memberIndex) {
        this.memberIndex = memberIndex;
    }

    public HashMap<String, Integer> getPosIndex() {
        return posIndex;
    }

    public void setPosIndex(HashMap<String, Integer> posIndex) {
        this.posIndex = posIndex;
    }

    public void addMember(String memberJson) {
        this.addMember(memberJson,null);
    }

    public void addMember(String memberJson,String memberPx) {
        this.addMember(memberJson,memberPx,null);
    }

    public void addMember(String memberJson,String memberPx,Object value) {
        // All three lists receive the entry at the same slot i, so one slot number addresses
        // matching data in each.
        int i = index++;
        this.dimMembers.add(i,memberJson);
        this.memberPos.add(i,memberPx);
        this.memberValues.add(i,value);
        ArrayList<Integer> integers = this.memberIndex.get(memberJson);
        if (integers == null) {
            integers = new ArrayList<>(1);
        }
        integers.add(i);
        this.memberIndex.put(memberJson, integers);
        // The new slot replaces any earlier slot recorded for this position.
        this.posIndex.put(memberPx,i);
    }

    public int size() {
        return this.index;
    }

    public Tuple<String,String,Object> getDataByMember(String memberJson) {
        ArrayList<Integer> index = this.memberIndex.get(memberJson);
        if (index == null || index.size() < 1) {
            return Tuple.create(null,null,null);
        }
        // Positions of every slot for the member are joined, e.g. slots at "A1" and "B2" give
        // "A1;B2", while the member and value come from the first slot only.
        String pos = index.stream().map(k -> memberPos.get(k)).collect(Collectors.joining(";"));
        return Tuple.create(this.dimMembers.get(index.get(0)),pos,this.memberValues.get(index.get(0)));
    }

    public Tuple<String,String,Object> getDataByIdx(int idx) {
        // Only slots at or past the count give an all-null Tuple; a negative idx reaches List.get,
        // which throws.
        if (idx >= this.index) {
            return Tuple.create(null,null,null);
        }
        return Tuple.create(this.dimMembers.get(idx),this.memberPos.get(idx),this.memberValues.get(idx));
    }

    public Tuple<String,String,Object> getDataByPos(String posStr) {
        Integer index = this.posIndex.get(posStr);
        if (index == null || index == -1) {
            return Tuple.create(null,null,null);
        }
        return Tuple.create(this.dimMembers.get(index),this.memberPos.get(index),this.memberValues.get(index));
    }

    /**
     * Sorts slot numbers rather than data, then rebuilds every list and map in the new order;
     * returns this so calls can chain.
     */
    public AdjustRecordParam sort() {
        Integer[] indices = new Integer[this.index];
        // 初始化索引值
        for (int i = 0; i < this.index; i++) {
            indices[i] = i;
        }
        Collections.sort(Arrays.asList(indices),new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // A slot without a position sorts before those with one.
                if (AdjustRecordParam.this.memberPos.get(o1) == null || AdjustRecordParam.this.memberPos.get(o2) == null) {
                    return AdjustRecordParam.this.memberPos.get(o1) == null ? (AdjustRecordParam.this.memberPos.get(o2) == null ? 0 : -1) : 1;
                }
                // Removing digits leaves the row letters, e.g. "AB12" gives "AB"; letters compare
                // as strings, so "AA" sorts before "B".
                String row1 = AdjustRecordParam.this.memberPos.get(o1).replaceAll("\\d", "");
                String row2 = AdjustRecordParam.this.memberPos.get(o2).replaceAll("\\d", "");
                if (!row1.equals(row2)) {
                    return row1.compareTo(row2);
                }
                // Within the same letters the numeric parts decide, e.g. "A9" before "A10"; a
                // position holding anything besides letters and digits makes parseInt throw.
                return Integer.parseInt(memberPos.get(o1).replaceAll("[a-zA-Z]", ""))
                        - Integer.parseInt(memberPos.get(o2).replaceAll("[a-zA-Z]", ""));
            }
        });
        //重新填充数据
        List<String> copyDimMembers = new ArrayList<>(dimMembers);
        // Copies are taken before clearing because the rebuild reads the old entries by their
        // original slot numbers.
        List<String> copyMemberPos = new ArrayList<>(memberPos);
        List<Object> copyMemberValues = new ArrayList<>(memberValues);
        this.dimMembers.clear();
        this.memberPos.clear();
        this.memberValues.clear();
        this.memberIndex.clear();
        this.posIndex.clear();
        this.index = 0;
        // Re-adding in sorted order mirrors addMember, so memberIndex and posIndex point at the
        // new slot numbers.
        for (Integer idx : indices) {
            int newIndx = this.index++;
            this.dimMembers.add(newIndx, copyDimMembers.get(idx));
            this.memberPos.add(newIndx, copyMemberPos.get(idx));
            this.memberValues.add(newIndx, copyMemberValues.get(idx));
            ArrayList<Integer> integers = this.memberIndex.get(copyDimMembers.get(idx));
            if (integers == null) {
                integers = new ArrayList<>(1);
            }
            integers.add(newIndx);
            this.memberIndex.put(copyDimMembers.get(idx), integers);
            this.posIndex.put(copyMemberPos.get(idx),newIndx);
        }
        return this;
    }
}
