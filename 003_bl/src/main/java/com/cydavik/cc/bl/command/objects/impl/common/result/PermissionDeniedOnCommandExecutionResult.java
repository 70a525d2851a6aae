package com.cydavik.cc.bl.command.objects.impl.common.result;

/**
 * Denial raised while a command was executing (an authorization failure nested in its error).
 */
public class PermissionDeniedOnCommandExecutionResult extends PermissionDeniedCommandResult {

	private static final long serialVersionUID = 5870196324573307712L;

	/**
	 * Adds no state, so callers tell the two denials apart only by class, not by any field.
	 */
	public PermissionDeniedOnCommandExecutionResult(String message) {
		super(message);
	}
}
