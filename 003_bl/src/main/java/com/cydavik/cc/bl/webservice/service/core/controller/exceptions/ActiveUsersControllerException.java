/*
 * Base exception for active-users controller errors, built on ApplicationException; the two
 * subclasses below extend it, so one catch of this type covers both.
 */
package com.cydavik.cc.bl.webservice.service.core.controller.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class ActiveUsersControllerException extends ApplicationException {

    public ActiveUsersControllerException(String message) {
        super(message);
    }

    public ActiveUsersControllerException(Throwable throwable) {
        super(throwable);
    }

    public ActiveUsersControllerException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
