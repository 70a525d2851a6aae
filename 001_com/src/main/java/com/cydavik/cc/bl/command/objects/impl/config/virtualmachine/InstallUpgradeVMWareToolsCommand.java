/*
 * A command with no parameters, whose class alone identifies the request; the constructor only
 * delegates to the superclass.
 */
package com.cydavik.cc.bl.command.objects.impl.config.virtualmachine;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class InstallUpgradeVMWareToolsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1504286618074678813L;

	public InstallUpgradeVMWareToolsCommand() {
		super();
	}
}
