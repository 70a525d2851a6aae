/*
 * Permission-denied result for an appliance; it passes the operation string unchanged to the base
 * constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

public class PermissionDeniedOnApplianceResult extends PermissionDeniedCommandResult {

	/**
	 * Serializable id.
	 */
	private static final long serialVersionUID = 7245218695993604877L;

	public PermissionDeniedOnApplianceResult(String operation) {
		super(operation);
	}

}
