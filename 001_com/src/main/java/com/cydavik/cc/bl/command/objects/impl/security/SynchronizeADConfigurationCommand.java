/*
 * Tells the receiver which AD modules to synchronize and whether maintenance mode is required.
 * Both values are fixed at construction and exposed through getters only.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Synchronizes the Active Directory configuration; without arguments all modules are synchronized
 * and no maintenance mode is required.
 */
public class SynchronizeADConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 4970628741919790334L;

	private Collection modulesForSynchronization;
	private boolean maintenanceModeRequired;

	/**
	 * Leaves modulesForSynchronization null and maintenanceModeRequired false, which is the
	 * no-argument case the class comment describes.
	 */
	public SynchronizeADConfigurationCommand() {
	}

	/**
	 * Supplies an explicit module list. Here an empty collection differs from null, since only the
	 * no-argument constructor produces null.
	 */
	public SynchronizeADConfigurationCommand(Collection modulesForSynchronization,
			boolean maintenanceModeRequired) {
		this.modulesForSynchronization = modulesForSynchronization;
		this.maintenanceModeRequired = maintenanceModeRequired;
	}

	public Collection getModulesForSynchronization() {
		return modulesForSynchronization;
	}

	public boolean isMaintenanceModeRequired() {
		return maintenanceModeRequired;
	}
}
