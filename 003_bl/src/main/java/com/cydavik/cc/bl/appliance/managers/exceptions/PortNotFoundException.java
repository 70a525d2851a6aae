/*
 * PortException subtype with no added state; its three constructors forward message, cause or
 * both, so PortException handlers also catch it.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class PortNotFoundException extends PortException {
	private static final long serialVersionUID = 3257570594270032953L;

	public PortNotFoundException(String message){
		super(message);
	}
	
	public PortNotFoundException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public PortNotFoundException(Throwable throwable){
		super(throwable);
	}	
}
