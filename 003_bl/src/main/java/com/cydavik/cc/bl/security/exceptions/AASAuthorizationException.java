/*
 * Sibling of AASAuthenticationException under AASException, so catching one does not catch the
 * other; all three constructors forward to the parent.
 */
package com.cydavik.cc.bl.security.exceptions;

public class AASAuthorizationException extends AASException {
    
    private static final long serialVersionUID = 3258688818969065528L;
    
    public AASAuthorizationException(String msg) {
        super(msg);
    }

    public AASAuthorizationException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AASAuthorizationException(Throwable cause) {
        super(cause);
    }
}
