/*
 * Checked exception signalling that an appliance identity could not be turned into its primary
 * key.
 */
package com.cydavik.cc.bl.net.server.monitor.identity.exception;

public class PKResolveException extends Exception {

	private static final long serialVersionUID = 3762248647638921269L;

	public PKResolveException(String message){
		super(message);
	}
	
	public PKResolveException(final Throwable ex){
		super(ex);
	}
}
