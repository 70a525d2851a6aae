/*
 * Field-free command asking to swap the primary and backup roles; its type alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class SwitchPrimaryAndBackupCommand extends AbstractCommand {

	private static final long serialVersionUID = 4271565745563245085L;

	public SwitchPrimaryAndBackupCommand() {
		super();
	}
}
