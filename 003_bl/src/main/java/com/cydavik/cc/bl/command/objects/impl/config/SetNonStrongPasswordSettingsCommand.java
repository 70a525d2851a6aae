/*
 * Command carrying both the previous and the new password settings for non strong passwords, so
 * whatever handles it can compare them; the constructor takes the old settings first, then the new
 * ones.
 */
package com.cydavik.cc.bl.command.objects.impl.config;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.user.password.UserPasswordSettings;

public class SetNonStrongPasswordSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2710308376776371253L;

	private UserPasswordSettings oldSettings;
	private UserPasswordSettings newSettings;

	public SetNonStrongPasswordSettingsCommand(UserPasswordSettings oldSettings, UserPasswordSettings newSettings) {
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
