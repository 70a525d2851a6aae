// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the object is not in a state that allows the operation.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class InvalidStateException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidStateException(String message) {
		super(message);
	}
}
