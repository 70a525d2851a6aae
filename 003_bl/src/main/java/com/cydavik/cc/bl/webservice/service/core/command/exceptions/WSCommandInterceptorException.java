package com.cydavik.cc.bl.webservice.service.core.command.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Thrown when the web service command interceptor fails to process a command.
 *
 */
public class WSCommandInterceptorException extends ApplicationException {

	public WSCommandInterceptorException( String message ) {
		super(message);
	}
	
	/**
	 * Keeps the underlying cause as the exception's cause so callers can still inspect it.
	 */
	public WSCommandInterceptorException( Throwable throwable ) {
		super(throwable);
	}
	
	public WSCommandInterceptorException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
