package com.cydavik.cc.bl.command.objects.impl.ldap;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Stores the pending LDAP certificate file, saved under the temporary directory, in the trust
 * store for the given host.
 */
public class AcceptLDAPCertificateCommand extends AbstractCommand {

	private static final long serialVersionUID = 7356281090364584498L;

	/**
	 * Name of the file under the temporary directory, not the certificate content itself.
	 */
	private String cerFile;
	private String host;

	public AcceptLDAPCertificateCommand(String cerFile, String host) {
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
