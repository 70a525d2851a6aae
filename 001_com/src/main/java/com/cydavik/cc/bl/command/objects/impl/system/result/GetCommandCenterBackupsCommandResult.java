/*
 * Result that returns a collection of backup infos, set once in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.system.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetCommandCenterBackupsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2763754795966585918L;

	/**
	 * Raw Collection: element types are not checked, so readers must cast each element.
	 */
	private Collection backupInfos;

	public GetCommandCenterBackupsCommandResult(Collection backupInfos) {
		this.backupInfos = backupInfos;
	}

	public Collection getBackupInfos() {
		return backupInfos;
	}
}
