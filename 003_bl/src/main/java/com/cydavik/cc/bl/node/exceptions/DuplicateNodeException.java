/*
 * Exception for a duplicate node, carrying a message, a cause or both straight through to
 * NodeManagerException.
 */
package com.cydavik.cc.bl.node.exceptions;

public class DuplicateNodeException extends NodeManagerException {


	/**
	 * Fixed so serialized instances keep matching this class.
	 */
	private static final long serialVersionUID = -6099431631829125601L;
	/**
	 * @param message
	 * @param throwable
	 */
	public DuplicateNodeException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * @param message
	 */
	public DuplicateNodeException(String message) {
		super(message);
	}

	/**
	 * @param throwable
	 */
	public DuplicateNodeException(Throwable throwable) {
		super(throwable);
	}

}
