package com.cydavik.cc.bl.webservice.service.core.controller.exceptions;

/**
 * Thrown when a web service caller acts on a session that belongs to another user.
 */
public class InvalidUserException extends ActiveUsersControllerException {

    /**
     * For a session held by another user; InvalidSessionException covers an unknown or ended one.
     */
    public InvalidUserException(String message) {
        super(message);
    }

    public InvalidUserException(Throwable throwable) {
        super(throwable);
    }

    public InvalidUserException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
