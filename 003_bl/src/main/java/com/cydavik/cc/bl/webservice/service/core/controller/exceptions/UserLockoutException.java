/*
 * Signals a user lockout as an ActiveUsersControllerException subtype, so callers can tell it
 * apart from credential failures yet still catch both together.
 */
package com.cydavik.cc.bl.webservice.service.core.controller.exceptions;

public class UserLockoutException extends ActiveUsersControllerException {

    public UserLockoutException(String message) {
        super(message);
    }

    public UserLockoutException(Throwable throwable) {
        super(throwable);
    }

    public UserLockoutException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
