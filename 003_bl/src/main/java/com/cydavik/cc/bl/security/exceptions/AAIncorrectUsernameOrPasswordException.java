/*
 * Exception type under AASAuthenticationException, so handlers that catch that type or
 * AASException also catch it; constructors forward their arguments unchanged.
 */
package com.cydavik.cc.bl.security.exceptions;

public class AAIncorrectUsernameOrPasswordException extends AASAuthenticationException {
    
    /**
     * Fixed serialization version, so serialized instances stay compatible while this value is
     * unchanged.
     */
    private static final long serialVersionUID = 4881092220823631772L;
    
    public AAIncorrectUsernameOrPasswordException(String msg) {
        super(msg);
    }

    public AAIncorrectUsernameOrPasswordException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AAIncorrectUsernameOrPasswordException(Throwable cause) {
        super(cause);
    }
}
