/*
 * Carries no data, so the type of the command alone is the request and all instances are
 * equivalent.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the TACACS+ security configuration.
 */
public class GetTacacsSecurityConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = -2403823083583475679L;

	public GetTacacsSecurityConfigurationCommand() {
	}
}
