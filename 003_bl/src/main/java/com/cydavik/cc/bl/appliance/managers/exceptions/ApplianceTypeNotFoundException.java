package com.cydavik.cc.bl.appliance.managers.exceptions;

/**
 * Exception thrown if the type of the appliance could not be found.
 */
public class ApplianceTypeNotFoundException extends ApplianceException {
	private static final long serialVersionUID = 3618982265309442101L;

	public ApplianceTypeNotFoundException(String message){
		super(message);
	}
	
	public ApplianceTypeNotFoundException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public ApplianceTypeNotFoundException(Throwable throwable){
		super(throwable);
	}
}
