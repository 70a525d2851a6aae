/*
 * Checked exception with the four usual Throwable constructor forms, so callers can report a
 * failure by message, by wrapped cause, by both, or by neither.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.exceptions;

public class SXShellCommandException extends Exception {

    private static final long serialVersionUID = -2175582995656982274L;

    public SXShellCommandException() {
        super();
    }

    public SXShellCommandException(String message, Throwable cause) {
        super(message, cause);
    }

    public SXShellCommandException(String message) {
        super(message);
    }

    public SXShellCommandException(Throwable cause) {
        super(cause);
    }
}
