/*
 * Extended by PortNotFoundException, PortTypeException and the two port permission-denied
 * exceptions; it sits directly under ApplianceManagerException, apart from ApplianceException.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class PortException extends ApplianceManagerException {
	private static final long serialVersionUID = 3256720667452913715L;
	/**
	 * Common exception class for all port operations
	 */
	public PortException(String message){
		super(message);
	}
	
	public PortException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public PortException(Throwable throwable){
		super(throwable);
	}
}
