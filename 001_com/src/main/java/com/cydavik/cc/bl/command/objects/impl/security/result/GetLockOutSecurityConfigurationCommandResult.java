/*
 * Result that returns one LockoutSecurityConfiguration; the constructor sets it once, no setter
 * exists, and getConfiguration returns the same object.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.LockoutSecurityConfiguration;

/**
 * The user lockout configuration.
 */
public class GetLockOutSecurityConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2344746688171858390L;

	private LockoutSecurityConfiguration configuration;


			/**
			 * Stored by reference; a null configuration is kept and returned as null.
			 */
			public GetLockOutSecurityConfigurationCommandResult(LockoutSecurityConfiguration configuration) {
		this.configuration = configuration;
	}

	public LockoutSecurityConfiguration getConfiguration() {
		return configuration;
	}
}
