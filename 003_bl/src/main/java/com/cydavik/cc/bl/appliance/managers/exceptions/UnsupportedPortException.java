/*
 * Extends ApplianceManagerException directly rather than PortException, so PortException handlers
 * miss it; its constructors forward message, cause or both unchanged.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

/**
 * Exception thrown when the specified port is not supported.
 */
public class UnsupportedPortException extends ApplianceManagerException {
	private static final long serialVersionUID = 3257001042984974385L;

	public UnsupportedPortException(String message){
		super(message);
	}
	
	public UnsupportedPortException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public UnsupportedPortException(Throwable throwable){
		super(throwable);
	}

}
