package com.cydavik.cc.bl.event.exceptions;

import com.cydavik.cc.bl.users.exceptions.UserManagerException;

/**
 * Exception thrown to indicate any problem related to an Event Group
 **/
public class EventGroupException extends UserManagerException {
    /**
     * Required for serialization
     */
    private static final long serialVersionUID = 3906372610315991092L;

    /**
     * Thrown for event group problems; because it extends UserManagerException, callers catching
     * that type also catch these.
     */
    public EventGroupException(String message) {
        super(message);
    }


    public EventGroupException(String message, Throwable cause) {
        super(message, cause);
    }


    public EventGroupException(Throwable cause) {
        super(cause);
    }
    
}
