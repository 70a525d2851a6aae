/*
 * Carries the LdapOptions to test together with the key of the module they belong to. Both are
 * given to the constructor, and there are no setters.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

/**
 * Tests a connection to an LDAP server with the given options.
 */
public class TestLDAPConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 3609317452938859514L;

	/**
	 * The options are carried in full next to the key rather than being referenced by it.
	 */
	private LdapOptions ldapOptions;
	private JaasPolicyModulePK modulePK;

	public TestLDAPConfigurationCommand(LdapOptions ldapOptions, JaasPolicyModulePK modulePK) {
		this.ldapOptions = ldapOptions;
		this.modulePK = modulePK;
	}

	public LdapOptions getLdapOptions() {
		return ldapOptions;
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}
}
