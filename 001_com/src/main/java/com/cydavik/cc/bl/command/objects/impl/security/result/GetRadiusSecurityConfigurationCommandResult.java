/*
 * Result that returns one RadiusSecurityConfiguration; the constructor sets it once, no setter
 * exists, and getConfiguration returns the same object.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.RadiusSecurityConfiguration;

/**
 * The RADIUS security configuration.
 */
public class GetRadiusSecurityConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 6413092849893755709L;

	private RadiusSecurityConfiguration configuration;

	public GetRadiusSecurityConfigurationCommandResult(RadiusSecurityConfiguration configuration) {
		// Stored by reference; a null configuration is kept and returned as null.
		this.configuration = configuration;
	}

	public RadiusSecurityConfiguration getConfiguration() {
		return configuration;
	}
}
