/*
 * Result that returns one TacacsSecurityConfiguration; the constructor sets it once, no setter
 * exists, and getConfiguration returns the same object.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.TacacsSecurityConfiguration;

/**
 * The TACACS+ security configuration.
 */
public class GetTacacsSecurityConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -8463594141140523838L;

	private TacacsSecurityConfiguration configuration;

	public GetTacacsSecurityConfigurationCommandResult(TacacsSecurityConfiguration configuration) {
		// Stored by reference; a null configuration is kept and returned as null.
		this.configuration = configuration;
	}

	public TacacsSecurityConfiguration getConfiguration() {
		return configuration;
	}
}
