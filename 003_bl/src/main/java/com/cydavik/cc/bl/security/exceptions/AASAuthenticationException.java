/*
 * Authentication branch of AASException; AAIncorrectUsernameOrPasswordException extends it, so
 * catching this type also catches that one.
 */
package com.cydavik.cc.bl.security.exceptions;

public class AASAuthenticationException extends AASException {
    
    private static final long serialVersionUID = 3688790288638161457L;
    
    public AASAuthenticationException(String msg) {
        super(msg);
    }

    public AASAuthenticationException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AASAuthenticationException(Throwable cause) {
        super(cause);
    }
}
