/*
 * Root of this package's exception tree, sitting under ApplicationException; wrapException funnels
 * arbitrary exceptions into this type.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class ApplianceManagerException extends ApplicationException {
	private static final long serialVersionUID = 3258134652324755509L;

	public ApplianceManagerException(String message){
		super(message);
	}
	
	public ApplianceManagerException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public ApplianceManagerException(Throwable throwable){
		super(throwable);
	}
	
	/**
	 * Returns e unchanged if it already is this type or a subclass, so its concrete class is kept;
	 * any other exception, such as an IOException, becomes the cause of a new instance.
	 */
	public static ApplianceManagerException wrapException(Exception e) {
		if(e instanceof ApplianceManagerException) return (ApplianceManagerException)e;
		else return new ApplianceManagerException(e);
	}
}
