package com.cydavik.cc.bl.command.objects.impl.ldap;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Discards the pending LDAP certificate file without trusting it.
 */
public class RejectLDAPCertificateCommand extends AbstractCommand {

	private static final long serialVersionUID = -7771874870921439469L;

	/**
	 * Kept as a plain file name, unlike the upload commands, which carry an UploadFile.
	 */
	private String cerFile;

	public RejectLDAPCertificateCommand(String cerFile) {
		this.cerFile = cerFile;
	}

	public String getCerFile() {
		return cerFile;
	}
}
