/*
 * Direct subclass of AASException with the same three message and cause constructors, each
 * forwarding unchanged to the parent.
 */
package com.cydavik.cc.bl.security.exceptions;

public class AASFlexlmException extends AASException {
    
    private static final long serialVersionUID = 3544667391012386615L;
    
    public AASFlexlmException(String msg) {
        super(msg);
    }

    public AASFlexlmException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AASFlexlmException(Throwable cause) {
        super(cause);
    }
}
