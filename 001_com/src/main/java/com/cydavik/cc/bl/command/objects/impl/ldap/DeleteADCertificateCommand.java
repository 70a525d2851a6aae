package com.cydavik.cc.bl.command.objects.impl.ldap;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Removes a trusted AD certificate from the trust store by its alias.
 */
public class DeleteADCertificateCommand extends AbstractCommand {

	private static final long serialVersionUID = -4328955841703262286L;

	/**
	 * Only the alias is needed; no host is part of this request.
	 */
	private String certificateAliasName;

	public DeleteADCertificateCommand(String certificateAliasName) {
		this.certificateAliasName = certificateAliasName;
	}

	public String getCertificateAliasName() {
		return certificateAliasName;
	}
}
