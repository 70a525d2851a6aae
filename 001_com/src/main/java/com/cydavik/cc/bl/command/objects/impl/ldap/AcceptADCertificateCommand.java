package com.cydavik.cc.bl.command.objects.impl.ldap;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Stores the pending AD certificate file, saved under the temporary directory, in the trust store
 * for the given host.
 */
public class AcceptADCertificateCommand extends AbstractCommand {

	private static final long serialVersionUID = 2373649063145161480L;

	/**
	 * Name of the file under the temporary directory, not the certificate content itself.
	 */
	private String cerFile;
	private String host;

	public AcceptADCertificateCommand(String cerFile, String host) {
		this.cerFile = cerFile;
		this.host = host;
	}

	public String getCerFile() {
		return cerFile;
	}

	public String getHost() {
		return host;
	}
}
