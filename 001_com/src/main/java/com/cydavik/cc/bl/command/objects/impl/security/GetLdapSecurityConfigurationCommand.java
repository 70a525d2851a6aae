/*
 * Carries no data: the request is expressed entirely by the type of this command, which a receiver
 * matches on its class.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the LDAP security configuration.
 */
public class GetLdapSecurityConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = -2951790296129892562L;

	public GetLdapSecurityConfigurationCommand() {
	}
}
