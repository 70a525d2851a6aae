/*
 * Result that returns one LdapSecurityConfiguration; the constructor sets it once, no setter
 * exists, and getConfiguration returns the same object.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.LdapSecurityConfiguration;

/**
 * The LDAP security configuration.
 */
public class GetLdapSecurityConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -940881435092018102L;

	private LdapSecurityConfiguration configuration;

	public GetLdapSecurityConfigurationCommandResult(LdapSecurityConfiguration configuration) {
		// Stored by reference with no null check.
		this.configuration = configuration;
	}

	public LdapSecurityConfiguration getConfiguration() {
		return configuration;
	}
}
