// Stand-in for the session channel factory of the older J2SSH layout, which no registry serves; the served j2ssh-daemon's com.sshtools.daemon.session.SessionChannelFactory does the work.
package com.sshtools.j2ssh.session;

import com.sshtools.j2ssh.configuration.ConfigurationException;

public class SessionChannelFactory extends com.sshtools.daemon.session.SessionChannelFactory {

	public SessionChannelFactory() throws ConfigurationException {
		super();
	}
}
