/*
 * Narrower InterfaceException for a missing interface; handlers catching InterfaceException also
 * catch it, and each constructor just forwards its arguments.
 */
package com.cydavik.cc.bl.node.exceptions;

public class InterfaceNotFoundException extends InterfaceException {

	private static final long serialVersionUID = -1851630204178072167L;

	public InterfaceNotFoundException(String message, Throwable th) {
		super(message, th);
	}

	public InterfaceNotFoundException(String message) {
		super(message);
	}
	
	public InterfaceNotFoundException(Throwable th) {
		super(th);
	}

}
