/*
 * Carries the addresses to probe and one flag; both are stored by reference as passed, with no
 * check for empty, null or duplicate addresses.
 */
package com.cydavik.cc.bl.command.objects.impl.neighborhood;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Probes the given addresses for CommandCenters that can join a neighborhood.
 */
public class GetNeighborDetailsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1307620871429834860L;

	protected Collection<String> addresses;
	/**
	 * Only stored and returned here; what it changes is decided by whoever executes the command.
	 */
	protected boolean addBackupsSeparately;

	public GetNeighborDetailsCommand(Collection<String> addresses, boolean addBackupsSeparately) {
		super();
		this.addresses = addresses;
		this.addBackupsSeparately = addBackupsSeparately;
	}

	public Collection<String> getAddresses() {
		return addresses;
	}

	public boolean isAddBackupsSeparately() {
		return addBackupsSeparately;
	}
}
