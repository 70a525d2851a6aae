/*
 * Sibling of PermissionOnPortDeniedException under PortException; the two are distinct types, so a
 * catch clause for one does not catch the other.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class PermissionOnPortsDeniedException extends PortException {
	private static final long serialVersionUID = 3257566217714610228L;
	
	public PermissionOnPortsDeniedException(String message){
		super(message);
	}

	public PermissionOnPortsDeniedException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public PermissionOnPortsDeniedException(Throwable throwable){
		super(throwable);
	}	
}
