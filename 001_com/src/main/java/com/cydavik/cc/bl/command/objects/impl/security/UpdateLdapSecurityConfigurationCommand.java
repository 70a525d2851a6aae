/*
 * Carries a complete LdapSecurityConfiguration to store, fixed at construction with only a getter.
 * The object is held by reference, so changes the caller makes to it before sending remain
 * visible.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.LdapSecurityConfiguration;

/**
 * Stores the LDAP security configuration.
 */
public class UpdateLdapSecurityConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = -5865304108999007861L;

	private LdapSecurityConfiguration configuration;

	public UpdateLdapSecurityConfigurationCommand(LdapSecurityConfiguration configuration) {
		this.configuration = configuration;
	}

	public LdapSecurityConfiguration getConfiguration() {
		return configuration;
	}
}
