/*
 * Command that holds one RadiusSecurityConfiguration: the constructor sets it once, no setter
 * exists, and getConfiguration returns that same object.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.RadiusSecurityConfiguration;

/**
 * Stores the RADIUS security configuration.
 */
public class UpdateRadiusSecurityConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 5660313523026706353L;

	private RadiusSecurityConfiguration configuration;

	public UpdateRadiusSecurityConfigurationCommand(RadiusSecurityConfiguration configuration) {
		// No null check here; a null configuration is stored and returned as null.
		this.configuration = configuration;
	}

	public RadiusSecurityConfiguration getConfiguration() {
		return configuration;
	}
}
