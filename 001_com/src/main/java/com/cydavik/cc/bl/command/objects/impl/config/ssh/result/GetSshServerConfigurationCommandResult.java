/*
 * Returns SSH server settings as a command result: a port, one boolean flag and one string. With
 * no explicit constructor, the fields read 0, false and null until the producer calls the setters.
 * Unlike the update command, it has no sshMode flag.
 */
package com.cydavik.cc.bl.command.objects.impl.config.ssh.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetSshServerConfigurationCommandResult extends AbstractCommandResult {

	
	private static final long serialVersionUID = -4541649098541682558L;
	private int sshServerPort;
	private boolean sshServerDPA;
	private String  sshServerAuth;
	
	public int getSshServerPort() {
		return sshServerPort;
	}
	public void setSshServerPort(int sshServerPort) {
		this.sshServerPort = sshServerPort;
	}
	
	public boolean getSshServerDPA() {
		return sshServerDPA;
	}
	public void setSshServerDPA(boolean sshServerDPA) {
		this.sshServerDPA = sshServerDPA;
	}
	
	public String getSshServerAuth() {
		return sshServerAuth;
	}
	public void setSshServerAuth(String sshServerAuth) {
		this.sshServerAuth = sshServerAuth;
	}
	
}
