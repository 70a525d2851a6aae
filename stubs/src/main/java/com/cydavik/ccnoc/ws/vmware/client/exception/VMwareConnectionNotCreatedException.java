// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: there is no connection with that id.
package com.cydavik.ccnoc.ws.vmware.client.exception;

public class VMwareConnectionNotCreatedException extends Exception {
	private static final long serialVersionUID = 1L;

	public VMwareConnectionNotCreatedException(String message) {
		super(message);
	}
}
