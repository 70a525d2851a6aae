// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: another operation on the server is in progress.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class AnotherOperationInProgressException extends Exception {
	private static final long serialVersionUID = 1L;

	public AnotherOperationInProgressException(String message) {
		super(message);
	}
}
