/*
 * Extends UnsupportedDeviceOperationException without new fields; it is distinct from its backup
 * and restore siblings, so a catch for one does not catch the others.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class UnsupportedDeviceUpgradeException extends
		UnsupportedDeviceOperationException {
	private static final long serialVersionUID = 3258130237131601969L;

	public UnsupportedDeviceUpgradeException(String message){
		super(message);
	}
	
	public UnsupportedDeviceUpgradeException(String message, Throwable throwable){
		super(message, throwable);
	}
	
	public UnsupportedDeviceUpgradeException(Throwable throwable){
		super(throwable);
	}
}
