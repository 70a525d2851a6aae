/*
 * Carries the private and public IP plus a user name and password for joining as backup, all fixed
 * at construction with no setters.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Joins this Command Center to a cluster as its backup node.
 */
public class JoinAsBackupCommand extends AbstractCommand {

	private static final long serialVersionUID = 2026150024038836184L;

	private String privateIp;
	private String publicIp;
	private String username;
	/**
	 * The caller's array is stored and returned by reference, not copied, so clearing that array
	 * also clears the password held here.
	 */
	private char[] password;

	public JoinAsBackupCommand(String privateIp, String publicIp, String username, char[] password) {
		this.privateIp = privateIp;
		this.publicIp = publicIp;
		this.username = username;
		this.password = password;
	}

	public String getPrivateIp() {
		return privateIp;
	}

	public String getPublicIp() {
		return publicIp;
	}

	public String getUsername() {
		return username;
	}

	public char[] getPassword() {
		return password;
	}
}
