package com.cydavik.cc.bl.appliance.managers.exceptions;

/**
 * Subclass of ApplianceException, so callers catching ApplianceException also receive this case.
 */
public class ApplianceNotFoundException extends ApplianceException  {
	private static final long serialVersionUID = 3546922489361215545L;
	/**
	 * Exception thrown when the specified appliance can not be found.
	 */
	public ApplianceNotFoundException(String message){
		super(message);
	}
	
	public ApplianceNotFoundException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public ApplianceNotFoundException(Throwable throwable){
		super(throwable);
	}
}
