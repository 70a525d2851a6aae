/*
 * Permission-denied result for a port; it passes the operation string unchanged to the base
 * constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

public class PermissionDeniedOnPortResult extends PermissionDeniedCommandResult {

	/**
	 * Serializable id.
	 */
	private static final long serialVersionUID = 3663182830502545400L;

	public PermissionDeniedOnPortResult(String operation) {
		super(operation);
	}

}
