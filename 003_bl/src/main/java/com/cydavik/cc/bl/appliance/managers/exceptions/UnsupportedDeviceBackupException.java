/*
 * Subtype of UnsupportedDeviceOperationException adding no state, so a handler for that parent,
 * for ApplianceException or for ApplianceManagerException also catches it.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class UnsupportedDeviceBackupException extends
		UnsupportedDeviceOperationException {
	private static final long serialVersionUID = 3258125869100119864L;

	public UnsupportedDeviceBackupException(String message){
		super(message);
	}
	
	public UnsupportedDeviceBackupException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public UnsupportedDeviceBackupException(Throwable throwable){
		super(throwable);
	}
}
