/*
 * Parent type for the other exceptions in this package except AASUserRequestException, placing
 * them under ApplicationException; its constructors simply forward.
 */
package com.cydavik.cc.bl.security.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class AASException extends ApplicationException {
    
    private static final long serialVersionUID = 3546365041411962161L;
    
    public AASException(String msg) {
        super(msg);
    }

    public AASException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AASException(Throwable cause) {
        super(cause);
    }
}
