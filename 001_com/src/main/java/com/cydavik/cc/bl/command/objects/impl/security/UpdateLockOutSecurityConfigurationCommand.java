/*
 * Carries a complete LockoutSecurityConfiguration to store, set once in the constructor and
 * exposed only through a getter. It is held by reference and is not copied.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.LockoutSecurityConfiguration;

/**
 * Stores the user lockout configuration.
 */
public class UpdateLockOutSecurityConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 3102706633433941944L;

	private LockoutSecurityConfiguration configuration;

	public UpdateLockOutSecurityConfigurationCommand(LockoutSecurityConfiguration configuration) {
		this.configuration = configuration;
	}

	public LockoutSecurityConfiguration getConfiguration() {
		return configuration;
	}
}
