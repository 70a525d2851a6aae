/*
 * Pairs a success flag with a reason string, both fixed by the constructor; the code does not tie
 * them together, so a reason may accompany success or be null on failure.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Whether joining succeeded, and if not, why.
 */
public class JoinAsBackupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1685783413886461867L;

	private boolean success;
	private String reason;

	public JoinAsBackupCommandResult(boolean success, String reason) {
		this.success = success;
		this.reason = reason;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getReason() {
		return reason;
	}
}
