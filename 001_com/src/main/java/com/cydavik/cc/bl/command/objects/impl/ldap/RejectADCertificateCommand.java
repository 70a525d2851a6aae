package com.cydavik.cc.bl.command.objects.impl.ldap;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Discards the pending AD certificate file without trusting it.
 */
public class RejectADCertificateCommand extends AbstractCommand {

	private static final long serialVersionUID = -3913442378100231498L;

	/**
	 * Kept as a plain file name, unlike the upload commands, which carry an UploadFile.
	 */
	private String cerFile;

	public RejectADCertificateCommand(String cerFile) {
		this.cerFile = cerFile;
	}

	public String getCerFile() {
		return cerFile;
	}
}
