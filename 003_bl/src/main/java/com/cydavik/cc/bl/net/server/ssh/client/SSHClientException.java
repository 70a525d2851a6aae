package com.cydavik.cc.bl.net.server.ssh.client;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Failure of the SSH client (connect, authenticate, start a shell).
 */
public class SSHClientException extends ApplicationException {

	private static final long serialVersionUID = 2461230132849240575L;

	public SSHClientException(String message) {
		super(message);
	}

	/**
	 * Use this form to keep the underlying SSH failure as the cause.
	 */
	public SSHClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public SSHClientException(Throwable cause) {
		super(cause);
	}
}
