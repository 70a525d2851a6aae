/*
 * Middle layer between PortException and PortTypeNotFoundException; catching it covers the
 * not-found case too, and its constructors pass arguments through unchanged.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class PortTypeException extends PortException {
	private static final long serialVersionUID = 3832907641327792179L;

	/**
	 * Common exception class for all port type-related exceptions.
	 */
	public PortTypeException(String message){
		super(message);
	}
	
	public PortTypeException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public PortTypeException(Throwable throwable){
		super(throwable);
	}
}
