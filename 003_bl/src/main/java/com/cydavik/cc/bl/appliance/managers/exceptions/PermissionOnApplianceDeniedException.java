/*
 * Subtype of ApplianceException adding no fields; constructors pass message and cause straight
 * through, so handlers for ApplianceException or ApplianceManagerException also receive it.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class PermissionOnApplianceDeniedException extends ApplianceException {
	private static final long serialVersionUID = 3977020638986908212L;
	
	public PermissionOnApplianceDeniedException(String message){
		super(message);
	}
	
	public PermissionOnApplianceDeniedException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public PermissionOnApplianceDeniedException(Throwable throwable){
		super(throwable);
	}
}
