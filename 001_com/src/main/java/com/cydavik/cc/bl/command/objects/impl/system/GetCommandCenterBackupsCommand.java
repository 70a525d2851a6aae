/*
 * Parameterless command: it adds no fields, so its type alone is the request.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetCommandCenterBackupsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1065564236450529429L;

	public GetCommandCenterBackupsCommand() {
		super();
	}
}
