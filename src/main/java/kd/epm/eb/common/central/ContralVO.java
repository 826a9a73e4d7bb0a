package kd.epm.eb.common.central;

import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Member;

/**
 * 集中控制方案，界面所用：科目与各行范围为成员
 */
public class ContralVO {

    /**
     * 0 marks a scheme that is not saved yet.
     */
    private Long id;
    private String number;
    private ILocaleString description;
    private Long modelId;
    private Long bussinessModelId;
    private Dimension controlDimension;
    private boolean enable;
    private List<Member> accountMembers;
    private List<ContralCell> cells;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ILocaleString getDescription() {
        return description;
    }

    public void setDescription(ILocaleString description) {
        this.description = description;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getBussinessModelId() {
        return bussinessModelId;
    }

    public void setBussinessModelId(Long bussinessModelId) {
        this.bussinessModelId = bussinessModelId;
    }

    public Dimension getControlDimension() {
        return controlDimension;
    }

    public void setControlDimension(Dimension controlDimension) {
        this.controlDimension = controlDimension;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<Member> getAccountMembers() {
        return accountMembers;
    }

    public void setAccountMembers(List<Member> accountMembers) {
        this.accountMembers = accountMembers;
    }

    public List<ContralCell> getCells() {
        return cells;
    }

    public void setCells(List<ContralCell> cells) {
        this.cells = cells;
    }
}
