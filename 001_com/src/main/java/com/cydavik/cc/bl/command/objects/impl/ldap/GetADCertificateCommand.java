package com.cydavik.cc.bl.command.objects.impl.ldap;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Fetches the CA certificate of an Active Directory certificate server, logging in with the given
 * domain account.
 */
public class GetADCertificateCommand extends AbstractCommand {

	private static final long serialVersionUID = 3470369233707854760L;

	/**
	 * Domain of the account given by username; host names the certificate server.
	 */
	private String domain;
	private String host;
	private String username;
	/**
	 * Kept as a plain String and serialized with the command, like the other fields.
	 */
	private String password;

	public GetADCertificateCommand(String domain, String host, String username, String password) {
		this.domain = domain;
		this.host = host;
		this.username = username;
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public String getHost() {
		return host;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
