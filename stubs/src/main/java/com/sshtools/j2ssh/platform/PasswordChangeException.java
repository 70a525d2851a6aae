// Stand-in for the older J2SSH layout's PasswordChangeException, which no registry serves; it is the served j2ssh-daemon's exception, so the daemon asks for a new password when it is thrown.
package com.sshtools.j2ssh.platform;

public class PasswordChangeException extends com.sshtools.daemon.platform.PasswordChangeException {
	private static final long serialVersionUID = 1L;

	public PasswordChangeException() {
		super();
	}
}
