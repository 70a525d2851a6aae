/*
 * Command that holds one TacacsSecurityConfiguration: the constructor sets it once, no setter
 * exists, and getConfiguration returns that same object.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.TacacsSecurityConfiguration;

/**
 * Stores the TACACS+ security configuration.
 */
public class UpdateTacacsSecurityConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = -2901463387893408816L;

	private TacacsSecurityConfiguration configuration;

	public UpdateTacacsSecurityConfigurationCommand(TacacsSecurityConfiguration configuration) {
		// No null check here; a null configuration is stored and returned as null.
		this.configuration = configuration;
	}

	public TacacsSecurityConfiguration getConfiguration() {
		return configuration;
	}
}
