// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the connection data are wrong.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class ConnectionDataErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectionDataErrorException(String message) {
		super(message);
	}
}
