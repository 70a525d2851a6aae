/*
 * Field-free command asking for the mobile inactivity settings; its type alone makes up the
 * request.
 */
package com.cydavik.cc.bl.command.objects.impl.config.inactivity;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetMobileInactivitySettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 4339169433139366480L;

	public GetMobileInactivitySettingsCommand() {
		super();
	}
}
