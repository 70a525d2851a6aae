/*
 * Result that returns one ModulesConfiguration; the constructor sets it once, no setter exists,
 * and getConfiguration returns the same object.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.ModulesConfiguration;

/**
 * Configuration of the security modules.
 */
public class GetModulesConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1521292916909876897L;

	private ModulesConfiguration configuration;

	public GetModulesConfigurationCommandResult(ModulesConfiguration configuration) {
		// Stored by reference; null is accepted and returned as null.
		this.configuration = configuration;
	}

	public ModulesConfiguration getConfiguration() {
		return configuration;
	}
}
