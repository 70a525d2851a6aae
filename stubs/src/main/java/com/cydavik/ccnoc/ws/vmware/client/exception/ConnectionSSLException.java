// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the SSL connection to the server failed.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class ConnectionSSLException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectionSSLException(String message) {
		super(message);
	}
}
