/*
 * Holds no state, so the class alone forms the request and two instances are interchangeable.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the user lockout configuration.
 */
public class GetLockOutSecurityConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 601874606312561272L;

	public GetLockOutSecurityConfigurationCommand() {
	}
}
