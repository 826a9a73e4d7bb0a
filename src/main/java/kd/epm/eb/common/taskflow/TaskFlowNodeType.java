/*
 * Enumerates task flow node kinds, each bound to a one-character string code from "0" to "6", with
 * a lookup from a code back to its constant.
 */
package kd.epm.eb.common.taskflow;

public enum TaskFlowNodeType {

    //开始节点
    START("0"),
    //审核节点
    APPROVE("1"),
    //提交节点
    COMMIT("2"),
    //连线
    LINE("3"),
    //分支
    SPLIT("4"),
    //合并
    Merge("5"),
    //结束
    END("6");

    private final String value;

    TaskFlowNodeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans values() in order; an unknown or null code returns null.
     */
    public static TaskFlowNodeType getTypeByVal(String val){
        for(TaskFlowNodeType type : TaskFlowNodeType.values()){
            if(type.getValue().equals(val)){
                return type;
            }
        }
        return null;
    }
}
