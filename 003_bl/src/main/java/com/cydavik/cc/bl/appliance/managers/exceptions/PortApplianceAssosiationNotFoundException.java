/*
 * Narrower PortApplianceAssosiationException adding no state; constructors forward unchanged, so a
 * catch for the parent or for ApplianceManagerException also receives this type.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class PortApplianceAssosiationNotFoundException extends
		PortApplianceAssosiationException {
	private static final long serialVersionUID = 3257005445276318008L;

	public PortApplianceAssosiationNotFoundException(String message){
		super(message);
	}
	
	public PortApplianceAssosiationNotFoundException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public PortApplianceAssosiationNotFoundException(Throwable throwable){
		super(throwable);
	}	
}
