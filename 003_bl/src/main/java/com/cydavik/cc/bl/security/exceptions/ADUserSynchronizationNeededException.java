/*
 * AASException subclass signalling that an AD user needs synchronizing. No constructor sets the
 * username, so handlers reading getUsername see null unless the code that threw it called
 * setUsername.
 */
package com.cydavik.cc.bl.security.exceptions;

public class ADUserSynchronizationNeededException extends AASException {

    private String username;

    public ADUserSynchronizationNeededException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public ADUserSynchronizationNeededException(String message) {
        super(message);
    }

    public ADUserSynchronizationNeededException(Throwable throwable) {
        super(throwable);
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }
    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

}
