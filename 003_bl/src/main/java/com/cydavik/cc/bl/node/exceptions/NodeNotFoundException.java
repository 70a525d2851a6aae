package com.cydavik.cc.bl.node.exceptions;

/**
 * Thrown when a node looked up by key does not exist.
 */
public class NodeNotFoundException extends NodeManagerException {

	private static final long serialVersionUID = 2013035113110134004L;

	/**
	 * A NodeManagerException, so handlers of that type also catch a missing node.
	 */
	public NodeNotFoundException(String message) {
		super(message);
	}

	public NodeNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public NodeNotFoundException(Throwable cause) {
		super(cause);
	}
}
