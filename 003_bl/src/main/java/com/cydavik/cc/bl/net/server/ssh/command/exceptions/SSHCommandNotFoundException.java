/*
 * Subtype of SSHCommandException with the same forwarding constructors, so callers can catch it
 * separately, placing that catch before one for the parent type.
 */
package com.cydavik.cc.bl.net.server.ssh.command.exceptions;

public class SSHCommandNotFoundException extends SSHCommandException {

	private static final long serialVersionUID = 4121136943854924593L;
	public SSHCommandNotFoundException(String message) {
		super(message);
	}
	public SSHCommandNotFoundException(String message, Throwable throwable) {
		super(message, throwable);
	}
	public SSHCommandNotFoundException(Throwable throwable) {
		super(throwable);
	}

}
