/*
 * A command that carries one SSH server port number through its getter and setter. The int is 0
 * until it is set, and its range is not checked.
 */
package com.cydavik.cc.bl.command.objects.impl.config.ssh;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class UpdateSshServerConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 5909485755848326203L;
	private int sshServerPort;

	public int getSshServerPort() {
		return sshServerPort;
	}

	public void setSshServerPort(int sshServerPort) {
		this.sshServerPort = sshServerPort;
	}
}
