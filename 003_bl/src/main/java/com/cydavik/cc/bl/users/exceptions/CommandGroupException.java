/*
 * Command-group error under UserManagerException; each constructor forwards its message and/or
 * cause unchanged to the parent.
 */
package com.cydavik.cc.bl.users.exceptions;

public class CommandGroupException extends UserManagerException{

	private static final long serialVersionUID = 3617572687057073718L;

	public CommandGroupException(String err) {
		super(err);

	}

	public CommandGroupException(String err, Throwable t) {
		super(err, t);
	}

	public CommandGroupException(Throwable t) {
		super(t);
	}
}
