/*
 * Result that returns a backup version as a String, set once in the constructor and returned as
 * is.
 */
package com.cydavik.cc.bl.command.objects.impl.system.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetBackupVersionCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1552622733464430844L;

	private String version;

	public GetBackupVersionCommandResult(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
