// Stand-in for the older J2SSH layout's AuthenticationFailedException, which no registry serves: a failed log-on, an IOException so that the served daemon treats it as a refused login.
package com.sshtools.j2ssh.platform;

import java.io.IOException;

public class AuthenticationFailedException extends IOException {
	private static final long serialVersionUID = 1L;

	public AuthenticationFailedException(String message) {
		super(message);
	}
}
