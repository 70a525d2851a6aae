/*
 * Gives the j2ssh transport a host key verifier whose verifyHost returns true for any host name
 * and public key, so no connection is refused over its key.
 */
package com.cydavik.cc.bl.net.server.ssh.client.verification;

import com.sshtools.j2ssh.transport.HostKeyVerification;
import com.sshtools.j2ssh.transport.TransportProtocolException;
import com.sshtools.j2ssh.transport.publickey.SshPublicKey;

public class CCHostKeyVerification implements HostKeyVerification {

	public CCHostKeyVerification() {
	}

	public boolean verifyHost(String host, SshPublicKey pk)
			throws TransportProtocolException {
		// Every host key is accepted without checking
		return true;
	}
}
