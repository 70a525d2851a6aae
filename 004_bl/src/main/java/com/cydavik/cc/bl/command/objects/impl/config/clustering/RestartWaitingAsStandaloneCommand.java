/*
 * Holds the public and private IP for a restart as a standalone node, both fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class RestartWaitingAsStandaloneCommand extends AbstractCommand {

	private static final long serialVersionUID = 625628193366996449L;

	private String publicIp;
	private String privateIp;

	/**
	 * Public IP comes first and private second, the reverse of JoinAsBackupCommand's order, so
	 * mind the argument order.
	 */
	public RestartWaitingAsStandaloneCommand(String publicIp, String privateIp) {
		this.publicIp = publicIp;
		this.privateIp = privateIp;
	}

	public String getPublicIp() {
		return publicIp;
	}

	public String getPrivateIp() {
		return privateIp;
	}
}
