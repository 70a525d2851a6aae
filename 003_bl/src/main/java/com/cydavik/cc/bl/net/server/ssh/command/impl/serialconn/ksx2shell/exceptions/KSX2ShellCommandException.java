/*
 * Checked exception for the KSX2 shell commands; its four constructors pass message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.exceptions;

public class KSX2ShellCommandException extends Exception {
    private static final long serialVersionUID = -2175582995656982274L;

    public KSX2ShellCommandException() {
        super();
    }

    public KSX2ShellCommandException(String message, Throwable cause) {
        super(message, cause);
    }

    public KSX2ShellCommandException(String message) {
        super(message);
    }

    public KSX2ShellCommandException(Throwable cause) {
        super(cause);
    }

}
