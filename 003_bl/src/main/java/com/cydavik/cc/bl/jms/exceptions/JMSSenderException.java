/*
 * Every JMSSender method declares it; the three constructors forward a message, a message with a
 * cause, or a cause alone to ApplicationException.
 */
package com.cydavik.cc.bl.jms.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Failure while sending a JMS message.
 */
public class JMSSenderException extends ApplicationException {

	private static final long serialVersionUID = 6315848392912739328L;

	public JMSSenderException(String message) {
		super(message);
	}

	public JMSSenderException(String message, Throwable cause) {
		super(message, cause);
	}

	public JMSSenderException(Throwable cause) {
		super(cause);
	}
}
