package com.cydavik.cc.bl.node.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Exceptions generated in Node related session beans like
 * NodeManager or CategoryManager
 * 
 *
 */
public class NodeException extends ApplicationException{

	/**
	 * 
	 * @param message
	 */
	public NodeException(String message) {
		// NodeException is a separate branch from NodeManagerException; both extend
		// ApplicationException, so a handler for one does not catch the other.
		super(message);
	}
	
	/**
	 * 
	 * @param message
	 * @param th
	 */
	public NodeException(String message, Throwable th) {
		super(message, th);
	}
	
	/**
	 * 
	 * @param th
	 */
	public NodeException(Throwable th) {
		super(th);
	}
	
}
