/*
 * Exception for the custom messages manager that passes a message, a cause, or both straight to
 * the matching ApplicationException constructor, adding no state beyond its serialization id.
 */
package com.cydavik.cc.bl.custommessages.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class CustomMessagesManagerException extends ApplicationException {
	private static final long serialVersionUID = 354664766566083638L;
	
	public CustomMessagesManagerException(String string) {
		super(string);
	}

	public CustomMessagesManagerException(Throwable th) {
		super(th);
	}
	
	public CustomMessagesManagerException(String string, Throwable th) {
		super(string, th);
	}

}
