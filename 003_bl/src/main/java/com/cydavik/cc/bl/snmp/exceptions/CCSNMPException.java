package com.cydavik.cc.bl.snmp.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Checked application exception for SNMP failures; all three constructors only forward to the
 * ApplicationException constructors with the same arguments.
 */
public class CCSNMPException extends ApplicationException {

	/**
	 * Fixed serial version so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 3546925792258176308L;

    
    /**
     * Creates an instance of the application exception object with a 
	 * specified error message.
     * @param message Error message
     */
	public CCSNMPException(String message) {
		super(message);
	}
    
    /**
     * Creates an instance of the application exception object with a 
     * specified error message and a base exception.
     * @param message Error message
     * @param ex      Base exception to follow.
     */
	public CCSNMPException(String message, Throwable ex) {
		super(message, ex);
	}

    /**
     * Creates an instance of the application exception object with a 
     * given base exception.
     * @param ex      Base exception to follow.
     */
	public CCSNMPException(Throwable ex) {
		super(ex);
	}
}
