/*
 * Its three constructors pass a message, a message with a cause, or a cause alone straight on to
 * ApplicationException, adding no state.
 */
package com.cydavik.cc.bl.file.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Base of the file manager and file loader exceptions.
 */
public class FileException extends ApplicationException {

	private static final long serialVersionUID = 7544342410742656463L;

	public FileException(String message) {
		super(message);
	}

	public FileException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileException(Throwable cause) {
		super(cause);
	}
}
