/*
 * Carries the flags for a data write: incremental mode is off by default, permission validation is
 * on, ignoring the data lock is off, and raising an error on a lock is on.
 */
package kd.epm.eb.common.olapdao;

public class OlapWriteOption {
    private boolean isIncrement;//是否增量   默认false
    /**
     * Starts true, so permissions are checked unless a caller turns this off.
     */
    private boolean validPerm = true;
    /**
     * 是否忽略单据锁
     */
    private boolean ignoreDataLock = false;
    /**
     * 如果单据锁，是否抛出异常
     */
    private boolean dataLockThrowErr = true;

    public boolean isIncrement() {
        return isIncrement;
    }

    public void setIncrement(boolean increment) {
        isIncrement = increment;
    }

    public boolean isValidPerm() {
        return validPerm;
    }

    public void setValidPerm(boolean validPerm) {
        this.validPerm = validPerm;
    }

    public boolean isIgnoreDataLock() {
        return ignoreDataLock;
    }

    public void setIgnoreDataLock(boolean ignoreDataLock) {
        this.ignoreDataLock = ignoreDataLock;
    }

    public boolean isDataLockThrowErr() {
        return dataLockThrowErr;
    }

    public void setDataLockThrowErr(boolean dataLockThrowErr) {
        this.dataLockThrowErr = dataLockThrowErr;
    }
}
