/*
 * Carries the default backup settings as a raw map. The constructor keeps the caller's map
 * reference rather than a copy, so later changes to that map show through
 * getDefaultBackupSettings.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Map;

/**
 * Stores the default backup settings.
 */
public class SetDefaultBackupSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1652199031216185914L;

	private Map defaultBackupSettings;

	public SetDefaultBackupSettingsCommand(Map defaultBackupSettings) {
		this.defaultBackupSettings = defaultBackupSettings;
	}

	public Map getDefaultBackupSettings() {
		return defaultBackupSettings;
	}
}
