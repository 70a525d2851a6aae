/*
 * Holds no data, so the class alone names the request. The constructor does nothing beyond the
 * implicit parent call.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the default backup settings.
 */
public class GetDefaultBackupSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = -525423870577571659L;

	public GetDefaultBackupSettingsCommand() {
	}
}
