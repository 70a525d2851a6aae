/*
 * Exception type for SSH command failures, built on ApplicationException; each of its three
 * constructors hands its message, cause or both straight to the parent.
 */
package com.cydavik.cc.bl.net.server.ssh.command.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class SSHCommandException extends ApplicationException {

	private static final long serialVersionUID = 3257002176806204723L;
	
	public SSHCommandException(String message) {
		super(message);
	}
	public SSHCommandException(String message, Throwable throwable) {
		super(message, throwable);
	}
	public SSHCommandException(Throwable throwable) {
		super(throwable);
	}
		
}
