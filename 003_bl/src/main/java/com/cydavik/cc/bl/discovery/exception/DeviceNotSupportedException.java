/*
 * Exception for an unsupported device; constructors forward message and cause unchanged to
 * BaseCheckedException, and the no-argument form passes neither.
 */
package com.cydavik.cc.bl.discovery.exception;

public class DeviceNotSupportedException extends BaseCheckedException
{

	private static final long serialVersionUID = 6019738530750152897L;

	public DeviceNotSupportedException()
	{
	}

	public DeviceNotSupportedException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public DeviceNotSupportedException(String message)
	{
		super(message);
	}

	public DeviceNotSupportedException(Throwable cause)
	{
		super(cause);
	}

}
