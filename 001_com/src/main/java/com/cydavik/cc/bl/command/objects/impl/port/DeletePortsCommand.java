/*
 * Command disabling ports, carrying two raw collections: appliance keys and port keys.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Deletes (disables) ports of the given appliances.
 */
public class DeletePortsCommand extends AbstractCommand {

	private static final long serialVersionUID = -1378764551273002539L;

	/**
	 * Both collections are held independently; this class does not check one against the other or
	 * type-check their elements.
	 */
	private Collection appliancesPks;
	private Collection portPKs;

	public DeletePortsCommand(Collection appliancesPks, Collection portPKs) {
		this.appliancesPks = appliancesPks;
		this.portPKs = portPKs;
	}

	public Collection getAppliancesPks() {
		return appliancesPks;
	}

	public Collection getPortPKs() {
		return portPKs;
	}
}
