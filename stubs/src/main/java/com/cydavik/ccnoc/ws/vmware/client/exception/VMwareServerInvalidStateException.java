// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the ESX server is not in a state that allows the operation.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class VMwareServerInvalidStateException extends Exception {
	private static final long serialVersionUID = 1L;

	public VMwareServerInvalidStateException(String message) {
		super(message);
	}
}
