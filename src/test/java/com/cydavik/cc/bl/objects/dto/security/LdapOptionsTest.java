package com.cydavik.cc.bl.objects.dto.security;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * An LDAP module's options as the server reads them from the database (AASManagerBean) and
 * writes them back when the module is saved: the user filter that the login module searches
 * with (CCLdapLoginModule) keeps working.
 */
public class LdapOptionsTest {

	/** A user filter of the user attribute alone is saved back as the same filter. */
	@Test
	public void userFilterOfTheAttributeAloneIsKept() {
		Map<String, String> stored = new HashMap<String, String>();
		stored.put("ldapUserFilter", "(uid={0})");

		// The attribute is read out of the filter, so "(uid={0})" gives "uid", and the stored
		// filter must come back unchanged.
		LdapOptions options = new LdapOptions(stored);

		assertEquals("uid", options.getLdapUserAttribute());
		assertEquals("(uid={0})", options.getOptions().get("ldapUserFilter"));
	}
}
