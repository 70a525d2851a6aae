package com.cydavik.cc.bl.command.objects.impl.ldap.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Alias under which an accepted AD or LDAP certificate was stored.
 */
public class AcceptADCertificateCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 7225389713136836459L;

	private String aliasName;

	public AcceptADCertificateCommandResult(String aliasName) {
		this.aliasName = aliasName;
	}

	/**
	 * The getter name does not match the field, so a bean-style lookup of aliasName finds no
	 * getter.
	 */
	public String getADCertificateAliasName() {
		return aliasName;
	}
}
