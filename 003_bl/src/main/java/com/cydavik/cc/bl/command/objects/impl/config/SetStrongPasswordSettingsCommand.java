package com.cydavik.cc.bl.command.objects.impl.config;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.user.password.UserPasswordSettings;

/**
 * Counterpart of the non strong settings command for strong password settings: it holds the old
 * and new UserPasswordSettings, old first in the constructor, and returns each through its own
 * getter.
 */
public class SetStrongPasswordSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2283748577167782105L;

	private UserPasswordSettings oldSettings;
	private UserPasswordSettings newSettings;

	public SetStrongPasswordSettingsCommand(UserPasswordSettings oldSettings, UserPasswordSettings newSettings) {
		this.oldSettings = oldSettings;
		this.newSettings = newSettings;
	}

	public UserPasswordSettings getOldSettings() {
		return oldSettings;
	}

	public UserPasswordSettings getNewSettings() {
		return newSettings;
	}
}
