package com.cydavik.cc.bl.node.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * An exception thrown by the node manager
 * 
 */
public class NodeManagerException extends ApplicationException {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 4665026861824450197L;

	/**
	 * 
	 * @param message
	 */
	public NodeManagerException(String message) {
		super(message);
	}
	
	/**
	 * 
	 * @param message
	 * @param th
	 */
	public NodeManagerException(String message, Throwable th) {
		super(message, th);
	}
	
	/**
	 * 
	 * @param th
	 */
	public NodeManagerException(Throwable th) {
		super(th);
	}
}
