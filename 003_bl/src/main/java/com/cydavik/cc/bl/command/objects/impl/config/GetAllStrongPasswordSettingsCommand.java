/*
 * Parameterless command whose class alone identifies the request; it carries no data of its own.
 */
package com.cydavik.cc.bl.command.objects.impl.config;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetAllStrongPasswordSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 4465469435003595054L;

	public GetAllStrongPasswordSettingsCommand() {
		super();
	}
}
