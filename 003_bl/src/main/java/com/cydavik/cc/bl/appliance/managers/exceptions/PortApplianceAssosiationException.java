/*
 * Extends ApplianceManagerException directly and is the parent of
 * PortApplianceAssosiationNotFoundException; catching it covers both, while PortException handlers
 * catch neither.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class PortApplianceAssosiationException extends ApplianceManagerException {
	private static final long serialVersionUID = 3257570585612859192L;

	public PortApplianceAssosiationException(String message){
		super(message);
	}
	
	public PortApplianceAssosiationException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public PortApplianceAssosiationException(Throwable throwable){
		super(throwable);
	}
}
