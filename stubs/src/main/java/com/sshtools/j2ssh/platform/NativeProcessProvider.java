// Stand-in for the process provider base of the older J2SSH layout, which no registry serves; it is the served j2ssh-daemon's com.sshtools.daemon.platform.NativeProcessProvider, so the daemon's session channels can run its subclasses.
package com.sshtools.j2ssh.platform;

public abstract class NativeProcessProvider extends com.sshtools.daemon.platform.NativeProcessProvider {

	public NativeProcessProvider() {
		super();
	}
}
