/*
 * Checked exception for failures in a monitor service's start, stop or reload.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.exceptions;

public class ServiceException extends Exception {
	public ServiceException(String msg) {
		super(msg);
	}
	public ServiceException(Throwable e) {
		super(e);
	}
}
