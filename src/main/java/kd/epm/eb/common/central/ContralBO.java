package kd.epm.eb.common.central;

import java.util.List;
import java.util.Set;

import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Pair;

/**
 * 集中控制方案的校验对象：范围已展开为成员编码
 */
public class ContralBO {

    /**
     * Account numbers, and "pro=<id>" for property values.
     */
    private Set<String> controlAccounts;
    private Dimension controlDimension;
    /**
     * The member sets of the rows without an entity range, which control every entity.
     */
    private List<Set<String>> emptyControl;
    /**
     * Disjoint entity groups, each with the member sets of the rows covering it.
     */
    private List<Pair<Set<String>, List<Set<String>>>> controlMembers;

    public Set<String> getControlAccounts() {
        return controlAccounts;
    }

    public void setControlAccounts(Set<String> controlAccounts) {
        this.controlAccounts = controlAccounts;
    }

    public Dimension getControlDimension() {
        return controlDimension;
    }

    public void setControlDimension(Dimension controlDimension) {
        this.controlDimension = controlDimension;
    }

    public List<Set<String>> getEmptyControl() {
        return emptyControl;
    }

    public void setEmptyControl(List<Set<String>> emptyControl) {
        this.emptyControl = emptyControl;
    }

    public List<Pair<Set<String>, List<Set<String>>>> getControlMembers() {
        return controlMembers;
    }

    public void setControlMembers(List<Pair<Set<String>, List<Set<String>>>> controlMembers) {
        this.controlMembers = controlMembers;
    }
}
