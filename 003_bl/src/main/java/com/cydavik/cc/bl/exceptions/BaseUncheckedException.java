/*
 * Unchecked exception type with the usual four constructors, plus static helpers that let any
 * exception be rethrown without a throws clause.
 */
package com.cydavik.cc.bl.exceptions;

public class BaseUncheckedException extends RuntimeException {

	private static final long serialVersionUID = 8296824868272996965L;
	
	public BaseUncheckedException() {
        super();
    }
	
	public BaseUncheckedException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseUncheckedException(String message) {
		super(message);
	}
	
	public BaseUncheckedException(Throwable cause) {
		super(cause);
	}
	
	
	public static RuntimeException wrapException(Exception e) {
		return wrapException(e, null);
	}
	
	/**
	 * A RuntimeException comes back as the same object. Otherwise the messages are joined, so
	 * "load" and "timeout" give "load : timeout", and the new exception takes the original's stack
	 * trace.
	 */
	public static RuntimeException wrapException(Exception e, String message) {
		if (e instanceof RuntimeException) {
			return (RuntimeException)e;
		}
		String newExpMessage = (message==null) ? e.getMessage() : (message + " : " + e.getMessage());
		BaseUncheckedException ex = new BaseUncheckedException(newExpMessage);
		ex.setStackTrace(e.getStackTrace());
		return ex;
	}
}
