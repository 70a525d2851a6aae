/*
 * Base for the appliance-level failures in this package; it extends ApplianceManagerException, so
 * any handler catching that type also catches these.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class ApplianceException extends ApplianceManagerException {
	private static final long serialVersionUID = 3762248626096977205L;
	/**
	 * Common exception class for appliance management operations.
	 */
	public ApplianceException(String message){
		super(message);
	}
	
	public ApplianceException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public ApplianceException(Throwable throwable){
		super(throwable);
	}
}
