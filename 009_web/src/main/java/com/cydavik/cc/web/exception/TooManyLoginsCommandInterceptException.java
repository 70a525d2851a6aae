package com.cydavik.cc.web.exception;

import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;

/******

 Intercept exception for too many login tries; carries the number of tries,
 the remote address and the last failed login result
 ******/

public class TooManyLoginsCommandInterceptException extends CommandInterceptException{
    /**
     * Stored exactly as given; none of these values is checked.
     */
    private int numberOfTries;
    private String remoteAddress;
    private LoginCommandResult lastFailedLoginResult;

    public TooManyLoginsCommandInterceptException(String message, int numberOfTries, String remoteAddress, LoginCommandResult lastFailedLoginResult) {
        // Carries only a message, with no cause.
        super(message);
        this.numberOfTries = numberOfTries;
        this.remoteAddress = remoteAddress;
        this.lastFailedLoginResult = lastFailedLoginResult;
    }

    public LoginCommandResult getLastFailedLoginResult() {
        return lastFailedLoginResult;
    }

    public int getNumberOfTries() {
        return numberOfTries;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }
}
