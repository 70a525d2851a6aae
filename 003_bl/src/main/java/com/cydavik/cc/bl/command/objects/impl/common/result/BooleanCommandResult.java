/*
 * Immutable yes/no result: the value is fixed by the constructor and read back through isSuccess,
 * and there is no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Result carrying the yes/no answer of a command.
 */
public class BooleanCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4612049383021855671L;

	protected boolean success;

	public BooleanCommandResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
