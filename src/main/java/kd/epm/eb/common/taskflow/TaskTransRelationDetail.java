/*
 * Serializable holder for one row awaiting import: its row number for error reporting, a name,
 * sets of input and output ids, and a remark.
 */
package kd.epm.eb.common.taskflow;

import java.io.Serializable;
import java.util.Set;

/**
 * @description: 待导入的
 */
public class TaskTransRelationDetail implements Serializable{

    /**
     * Fixed at 1 so that serialized instances stay readable while the class changes in compatible
     * ways.
     */
    private static final long serialVersionUID = 1L;
    // 数据行号，导入异常用
    private int row;
    // 关系网中的任务包名称
    private String name;
    // 输入任务包集合
    private Set<Long> inputOrgIds;
    // 输出任务包集合
    private Set<Long> outputOrgIds;

    private String remark;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored set itself, not a copy, so changes made by the caller show in this
     * object; it is null until set.
     */
    public Set<Long> getInputOrgIds() {
        return inputOrgIds;
    }

    public void setInputOrgIds(Set<Long> inputOrgIds) {
        this.inputOrgIds = inputOrgIds;
    }

    public Set<Long> getOutputOrgIds() {
        return outputOrgIds;
    }

    public void setOutputOrgIds(Set<Long> outputOrgIds) {
        this.outputOrgIds = outputOrgIds;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
