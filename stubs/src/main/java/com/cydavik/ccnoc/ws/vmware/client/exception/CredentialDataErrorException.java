// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the server refused the user name or password.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class CredentialDataErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public CredentialDataErrorException(String message) {
		super(message);
	}
}
