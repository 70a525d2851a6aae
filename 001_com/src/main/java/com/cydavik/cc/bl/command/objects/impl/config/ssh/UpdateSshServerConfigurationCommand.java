/*
 * Holds new SSH server settings for an update command: a port, two boolean flags and one string.
 * Only the no-argument constructor exists, so every field starts at its Java default (0, false,
 * null) until the caller sets it through the setters.
 */
package com.cydavik.cc.bl.command.objects.impl.config.ssh;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class UpdateSshServerConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 5909485755848326203L;

	private int sshServerPort;
	private boolean sshMode;
	private boolean sshServerDPA;
	private String  sshAuth;
	
	// Constructor
	public UpdateSshServerConfigurationCommand() {
		super();
	}
	
	public int getSshServerPort() {
		return sshServerPort;
	}

	public void setSshServerPort( int p) {
		this.sshServerPort = p;
	}
	
	public boolean getSshMode() {
		return sshMode;
	}
	
	public void setSshMode( boolean sshMode) {
		this.sshMode = sshMode;
	}
	
	public boolean getSshServerDPA(){
		return sshServerDPA;
	}
	
	public void setSshServerDPA(boolean sshServerDPA){
		this.sshServerDPA = sshServerDPA;
	}
	
	public String getSshAuth() {
		return sshAuth;
	}
	
	public void setSshAuth( String sshAuth) {
		this.sshAuth = sshAuth;
	}
}
