/*
 * Exception for logger configuration failures, built from an error code, a cause, or both, and
 * passed unchanged to ApplicationException.
 */
package com.cydavik.cc.bl.logger.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class LoggerConfiguratorException extends ApplicationException {
    private static final long serialVersionUID = 3906091135289144631L;

    public LoggerConfiguratorException(String errorCode) {
        super(errorCode);
    }

    public LoggerConfiguratorException(String errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * This cause-only form supplies no error code here.
     */
    public LoggerConfiguratorException(Throwable cause) {
        super(cause);
    }
}
