// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the server cannot be reached.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class ConnectionFailureErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectionFailureErrorException(String message) {
		super(message);
	}
}
