/*
 * Base exception for connection manager failures; each constructor passes its message, cause or
 * both unchanged to ApplicationException.
 */
package com.cydavik.cc.bl.connection.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Base class for Connection Manager Exceptions
 */

public class ConnectionManagerException extends ApplicationException
{
	/**
	 * Fixed serialization id, so serialized instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 3690479104122042674L;

	public ConnectionManagerException(String message)
	{
		super(message);
	}

	public ConnectionManagerException(Throwable cause)
	{
		super(cause);
	}

	public ConnectionManagerException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
