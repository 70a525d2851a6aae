package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Result of a command that succeeded and has nothing else to return.
 */
public class SuccessCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -2263471916043391452L;

	public SuccessCommandResult() {
	}
}
