package com.cydavik.cc.bl.appliance.managers.exceptions;

import com.cydavik.cc.bl.node.exceptions.NodeManagerException;

/**
 * Reported through the node manager exception hierarchy, so handlers of NodeManagerException also
 * receive permission denials on a node.
 */
public class PermissionOnNodeDeniedException extends NodeManagerException {

	/**
	 * Fixed so serialized instances remain readable across builds.
	 */
	private static final long serialVersionUID = 6752820189230307997L;

	/**
	 * Constructs a new PermissionOnNodeDeniedException
	 * 
	 * @param message
	 *            the detail message
	 * @param throwable
	 *            the throwable
	 */
	public PermissionOnNodeDeniedException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Constructs a new PermissionOnNodeDeniedException
	 * 
	 * @param message
	 *            the detail message.
	 */
	public PermissionOnNodeDeniedException(String message) {
		super(message);
	}

	/**
	 * Constructs a new PermissionOnNodeDeniedException
	 * 
	 * @param throwable
	 *            the throwable.
	 */
	public PermissionOnNodeDeniedException(Throwable throwable) {
		super(throwable);
	}
}
