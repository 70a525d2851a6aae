/*
 * Holds one flag, set in the constructor and read through isAuditEnabled. As a primitive boolean
 * it can never be null, so false is the only negative answer.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Whether node access of a user is audited.
 */
public class GetAuditEnabledForUserResult extends AbstractCommandResult {

	private static final long serialVersionUID = -6013762268425805155L;

	private boolean auditEnabled;

	public GetAuditEnabledForUserResult(boolean auditEnabled) {
		this.auditEnabled = auditEnabled;
	}

	public boolean isAuditEnabled() {
		return auditEnabled;
	}
}
