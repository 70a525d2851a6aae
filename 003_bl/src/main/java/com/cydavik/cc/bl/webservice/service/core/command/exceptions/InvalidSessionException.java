package com.cydavik.cc.bl.webservice.service.core.command.exceptions;

/**
 * Thrown when the session id given with a web service command cannot be validated.
 */
public class InvalidSessionException extends WSCommandInterceptorException {

	/**
	 * Shares its name with the controller's InvalidSessionException but has another package and
	 * base type; imports decide which one a catch clause gets.
	 */
	public InvalidSessionException(String message) {
		super(message);
	}

	public InvalidSessionException(Throwable throwable) {
		super(throwable);
	}

	public InvalidSessionException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
