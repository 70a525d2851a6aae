/*
 * A checked exception that extends Exception directly rather than ApplicationException, so callers
 * must catch or declare it; the constructors forward a message, a cause, or both.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sx30shell.exceptions;

/**
 * Failure of a command of the SX 3.0 serial shell.
 */
public class SX30ShellCommandException extends Exception {

	private static final long serialVersionUID = 1678638441333843269L;

	public SX30ShellCommandException(String message) {
		super(message);
	}

	public SX30ShellCommandException(String message, Throwable cause) {
		super(message, cause);
	}

	public SX30ShellCommandException(Throwable cause) {
		super(cause);
	}
}
