package com.cydavik.cc.bl.command.objects.impl.ldap;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Removes a trusted LDAP certificate from the trust store by its alias.
 */
public class DeleteLDAPCertificateCommand extends AbstractCommand {

	private static final long serialVersionUID = 4871895775051130585L;

	/**
	 * Only the alias is needed; unlike the accept command, no host is part of this request.
	 */
	private String certificateAliasName;

	public DeleteLDAPCertificateCommand(String certificateAliasName) {
		this.certificateAliasName = certificateAliasName;
	}

	public String getCertificateAliasName() {
		return certificateAliasName;
	}
}
