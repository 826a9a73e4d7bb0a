/*
 * Business exception whose only constructor passes its message straight to KDBizException.
 */
package kd.epm.eb.common.exception;

import kd.bos.exception.KDBizException;

public class EpmBizException extends KDBizException {

    /**
     * 
     * @param message  信息
     */
    public EpmBizException(String message) {
        super(message);
    }

    private static final long serialVersionUID = -8454125230718968323L;
}
