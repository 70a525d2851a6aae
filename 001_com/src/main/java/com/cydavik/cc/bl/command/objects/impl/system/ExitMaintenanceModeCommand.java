/*
 * Parameterless command: it adds no fields, so its type alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class ExitMaintenanceModeCommand extends AbstractCommand {

	private static final long serialVersionUID = 741257756328497651L;

	public ExitMaintenanceModeCommand() {
		super();
	}
}
