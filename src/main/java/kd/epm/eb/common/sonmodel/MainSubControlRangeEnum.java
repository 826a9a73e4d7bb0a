package kd.epm.eb.common.sonmodel;

/**
 * 主子体系管控范围（eb_mainsubmodel_base.controlrange）
 */
public enum MainSubControlRangeEnum {
    /**
     * Every dimension of the main model, of the system dimensions only Entity and Account.
     */
    all_dim("1");

    /**
     * The value stored in controlrange; all_dim is "1".
     */
    private final String code;

    MainSubControlRangeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
