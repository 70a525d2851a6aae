/*
 * Sibling of the backup and upgrade exceptions under UnsupportedDeviceOperationException;
 * constructors forward unchanged, so handlers for that parent receive it too.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class UnsupportedDeviceRestoreException extends
UnsupportedDeviceOperationException {
	private static final long serialVersionUID = 4050196427827590969L;

public UnsupportedDeviceRestoreException(String message){
	super(message);
}

public UnsupportedDeviceRestoreException(String message, Throwable throwable){
	super(message, throwable);
}

public UnsupportedDeviceRestoreException(Throwable throwable){
	super(throwable);
}
}
