/*
 * A result that carries the SSH server port as an int. The port is 0 until setSshServerPort is
 * called, and its range is not checked.
 */
package com.cydavik.cc.bl.command.objects.impl.config.ssh.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetSshServerConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -4541649098541682558L;
	private int sshServerPort;

	public int getSshServerPort() {
		return sshServerPort;
	}

	public void setSshServerPort(int sshServerPort) {
		this.sshServerPort = sshServerPort;
	}
}
