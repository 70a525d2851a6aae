// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the ESX server does not support the operation.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class VMwareServerUnsupportedOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public VMwareServerUnsupportedOperationException(String message) {
		super(message);
	}
}
