/*
 * Checked exception that carries either a message or a wrapped cause, with a fixed serialization
 * version.
 */
package com.cydavik.cc.bl.net.server.monitor.identity;

public class PKResolveException extends Exception {

	private static final long serialVersionUID = 3762248647638921269L;

	public PKResolveException(String message) {
		super(message);
	}

	public PKResolveException(Throwable ex) {
		super(ex);
	}

}
