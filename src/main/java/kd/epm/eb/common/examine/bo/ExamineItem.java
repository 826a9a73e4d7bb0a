package kd.epm.eb.common.examine.bo;

import java.util.Map;

/**
 * One item of an examine rule: the member it fixes on each dimension, by dimension number; a
 * dimension it does not list is left open.
 */
public class ExamineItem {

    private Map<String, String> members;

    public Map<String, String> getMembers() {
        return members;
    }

    public void setMembers(Map<String, String> members) {
        this.members = members;
    }
}
