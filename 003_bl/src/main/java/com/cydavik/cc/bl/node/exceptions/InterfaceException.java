/*
 * Node-manager exception for interface failures; each constructor forwards message and cause to
 * NodeManagerException, and InterfaceNotFoundException extends it.
 */
package com.cydavik.cc.bl.node.exceptions;

public class InterfaceException extends NodeManagerException {

	private static final long serialVersionUID = -1893216582297890681L;

	public InterfaceException(String message) {
		super(message);
	}
	
	public InterfaceException(String message, Throwable th) {
		super(message, th);
	}

	public InterfaceException(Throwable th) {
		super(th);
	}
	
}
