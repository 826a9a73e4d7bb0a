/*
 * Lists the three kinds of change to a section: delete, add and modify.
 */
package kd.epm.eb.common.analysereport.constants;

public enum SectionEventType {
    /**
     * 删除
     */
    DELETE,
    /**
     * 添加
     */
    ADD,
    /**
     * 修改
     */
    MODIFY;
}
