/*
 * Narrower ConnectionManagerException for a connection that could not be found, so handlers
 * catching the base type also catch it; constructors only forward to the superclass.
 */
package com.cydavik.cc.bl.connection.exceptions;

/**
 * Exception thrown when connection was not found
 */

public class ConnectionNotFoundException extends ConnectionManagerException
{
	private static final long serialVersionUID = 3617291246490630451L;

	public ConnectionNotFoundException(String message)
	{
		super(message);
	}

	public ConnectionNotFoundException(Throwable cause)
	{
		super(cause);
	}

	public ConnectionNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
