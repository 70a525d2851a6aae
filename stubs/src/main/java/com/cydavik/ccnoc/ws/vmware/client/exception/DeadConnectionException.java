// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the connection to the server is gone.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class DeadConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public DeadConnectionException(String message) {
		super(message);
	}
}
