/*
 * A command with no parameters, whose class alone identifies the request; the constructor does
 * nothing but call the superclass.
 */
package com.cydavik.cc.bl.command.objects.impl.config.virtualmachine;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class InstallUpgradeXenServerToolsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2494894042437036024L;

	public InstallUpgradeXenServerToolsCommand() {
		super();
	}
}
