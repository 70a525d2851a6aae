/*
 * Carries no data; its class alone asks for the current HTTP port setting.
 */
package com.cydavik.cc.bl.command.objects.impl.config.http;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetHttpPortConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 2374799983969108922L;

	public GetHttpPortConfigurationCommand() {
		super();
	}
}
