// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: the server's web service reported an error.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class GeneralWebServicesException extends Exception {
	private static final long serialVersionUID = 1L;

	public GeneralWebServicesException(String message) {
		super(message);
	}
}
