package com.cydavik.cc.bl.webservice.service.core.controller.exceptions;

/**
 * Thrown when the session id given by a web service caller is unknown or no longer active.
 */
public class InvalidSessionException extends ActiveUsersControllerException {

    /**
     * For a session that is unknown or ended; InvalidUserException covers a session owned by
     * another user.
     */
    public InvalidSessionException(String message) {
        super(message);
    }

    public InvalidSessionException(Throwable throwable) {
        super(throwable);
    }

    public InvalidSessionException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
