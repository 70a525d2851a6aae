/*
 * Command result carrying one boolean fixed at construction; as a primitive it cannot be null, so
 * there is no third, unknown answer.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class IsVirtualCCSGCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -8809560377356627405L;

	protected boolean virtualCC;

	public IsVirtualCCSGCommandResult(boolean virtualCC) {
		this.virtualCC = virtualCC;
	}

	public boolean isVirtualCC() {
		return virtualCC;
	}
}
