/*
 * Application exception for the radius communication code, built from a message alone or from a
 * message with its underlying cause.
 */
package com.cydavik.cc.bl.security.modules.radius.comm.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class RadiusException extends ApplicationException {

	private static final long serialVersionUID = 3618137857491809079L;
	
	public RadiusException( String message)
	{
		super(message);
	}
	public RadiusException( String message, Throwable th)
	{
		super(message,th);
	}

}
