package com.cydavik.cc.bl.appliance.managers.exceptions;

/**
 * Exception thrown when the specified appliance primary key can not be found.
 */
public class AppliancePKNotFoundException extends ApplianceException {
	private static final long serialVersionUID = 3256726177962997808L;
	public AppliancePKNotFoundException(String message){
		super(message);
	}
	
	public AppliancePKNotFoundException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public AppliancePKNotFoundException(Throwable throwable){
		super(throwable);
	}
}
