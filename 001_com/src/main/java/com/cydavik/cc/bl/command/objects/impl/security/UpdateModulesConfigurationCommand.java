/*
 * Command object that carries one ModulesConfiguration to its handler; the constructor sets it
 * once, there is no setter, and getConfiguration returns that same object.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.ModulesConfiguration;

/**
 * Stores the configuration of the security modules.
 */
public class UpdateModulesConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = -2713229201406542033L;

	private ModulesConfiguration configuration;

	public UpdateModulesConfigurationCommand(ModulesConfiguration configuration) {
		// Kept by reference with no null check.
		this.configuration = configuration;
	}

	public ModulesConfiguration getConfiguration() {
		return configuration;
	}
}
