/*
 * Extends PortException rather than ApplianceException, so only PortException or
 * ApplianceManagerException handlers catch it; constructors forward their arguments unchanged.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class PermissionOnPortDeniedException extends PortException {
	private static final long serialVersionUID = 3544389197457996087L;

	public PermissionOnPortDeniedException(String message){
		super(message);
	}
	
	public PermissionOnPortDeniedException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public PermissionOnPortDeniedException(Throwable throwable){
		super(throwable);
	}
}
