// Stand-in for the TCP forwarding server of the older J2SSH layout, which no registry serves; the served j2ssh-daemon's com.sshtools.daemon.forwarding.ForwardingServer does the work.
package com.sshtools.j2ssh.forwarding;

import com.sshtools.j2ssh.connection.ConnectionProtocol;

import java.io.IOException;

public class ForwardingServer extends com.sshtools.daemon.forwarding.ForwardingServer {

	public ForwardingServer(ConnectionProtocol connection) throws IOException {
		super(connection);
	}
}
