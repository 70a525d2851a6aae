// Stand-in for the authentication provider base of the older J2SSH layout, which no registry serves; it is the served j2ssh-daemon's com.sshtools.daemon.platform.NativeAuthenticationProvider, so the daemon can use its subclasses.
package com.sshtools.j2ssh.platform;

public abstract class NativeAuthenticationProvider extends com.sshtools.daemon.platform.NativeAuthenticationProvider {

	public NativeAuthenticationProvider() {
		super();
	}
}
