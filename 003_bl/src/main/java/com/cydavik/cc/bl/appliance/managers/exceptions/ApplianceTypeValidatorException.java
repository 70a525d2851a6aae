/*
 * Subtype of ApplianceException that adds no state; each constructor forwards its message, its
 * cause or both unchanged to the superclass.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class ApplianceTypeValidatorException extends ApplianceException {
	private static final long serialVersionUID = 3256727294570673717L;
	
	public ApplianceTypeValidatorException(String message){
		super(message);
	}
	
	public ApplianceTypeValidatorException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public ApplianceTypeValidatorException(Throwable throwable){
		super(throwable);
	}
}
