/*
 * Deepest port exception here, under PortTypeException, PortException and
 * ApplianceManagerException; a catch clause for any of those receives it, and it adds no fields.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class PortTypeNotFoundException extends PortTypeException {
	private static final long serialVersionUID = 3256722875032482865L;

	/**
	 * Port Type not found exception.
	 */
	public PortTypeNotFoundException(String message){
		super(message);
	}
	
	public PortTypeNotFoundException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public PortTypeNotFoundException(Throwable throwable){
		super(throwable);
	}
}
