// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the user lacks a permission on the server.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class InsufficientPermissionsException extends Exception {
	private static final long serialVersionUID = 1L;

	public InsufficientPermissionsException(String message) {
		super(message);
	}
}
