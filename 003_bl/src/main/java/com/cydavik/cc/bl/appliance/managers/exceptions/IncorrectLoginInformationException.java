/*
 * ApplianceException subtype carrying either a fixed message or a wrapped cause; callers cannot
 * supply their own message text.
 */
package com.cydavik.cc.bl.appliance.managers.exceptions;

public class IncorrectLoginInformationException extends ApplianceException {

	private static final long serialVersionUID = -2904299201012679871L;

	/**
	 * Thrown if incorrect login information was supplied.
	 */
	public IncorrectLoginInformationException(){
		super("Incorrect login");
	}

        public IncorrectLoginInformationException(Throwable th){
		super(th);
	}
}
