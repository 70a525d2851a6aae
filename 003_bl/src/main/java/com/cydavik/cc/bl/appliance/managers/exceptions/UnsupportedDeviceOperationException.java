package com.cydavik.cc.bl.appliance.managers.exceptions;

/**
 * Exception thrown when the specified operation is not supported by device.
 *
 */
public class UnsupportedDeviceOperationException extends ApplianceException {
	private static final long serialVersionUID = -8491549369348956318L;

	public UnsupportedDeviceOperationException(String message){
		super(message);
	}
	
	public UnsupportedDeviceOperationException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public UnsupportedDeviceOperationException(Throwable throwable){
		super(throwable);
	}
}
