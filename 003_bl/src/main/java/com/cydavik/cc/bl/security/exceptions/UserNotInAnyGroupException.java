package com.cydavik.cc.bl.security.exceptions;

/**
 * Thrown when the user doesn't belong to any group.
 */

public class UserNotInAnyGroupException extends AASException {
    
    /**
     * Declares no serialVersionUID, unlike its siblings, so the serialized form follows class
     * changes.
     */
    public UserNotInAnyGroupException(String msg) {
        super(msg);
    }

    public UserNotInAnyGroupException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public UserNotInAnyGroupException(Throwable cause) {
        super(cause);
    }
}
