/*
 * Application exception for template processing failures, built from a message, a cause, or both;
 * it adds no state of its own.
 */
package com.cydavik.cc.bl.template.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Failure while processing a template.
 */
public class TemplateException extends ApplicationException {

	private static final long serialVersionUID = 3624930935350279034L;

	public TemplateException(String message) {
		super(message);
	}

	public TemplateException(String message, Throwable cause) {
		super(message, cause);
	}

	public TemplateException(Throwable cause) {
		super(cause);
	}
}
