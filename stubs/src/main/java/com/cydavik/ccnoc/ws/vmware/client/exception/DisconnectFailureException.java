// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: disconnecting from the server failed.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class DisconnectFailureException extends Exception {
	private static final long serialVersionUID = 1L;

	public DisconnectFailureException(String message) {
		super(message);
	}
}
