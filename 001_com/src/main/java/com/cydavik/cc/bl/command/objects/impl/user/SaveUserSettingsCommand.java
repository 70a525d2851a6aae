package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.security.objects.AbstractUserOwned;

import java.util.Map;

/**
 * Saves settings of the logged in user (names mapped to values, see the keys in
 * GetUserSettingsCommand). Like GetUserSettingsCommand it is owned by the caller, since its
 * executor only ever writes the caller's own settings.
 */
public class SaveUserSettingsCommand extends AbstractUserOwned implements Command {

	private static final long serialVersionUID = -2318620497781250931L;

	private Map settings;
	/** When set, the change is reported as an update of the user. */
	private boolean shouldLog;

	/**
	 * Raw map, so keys and values are not type-checked; with shouldLog false the settings are
	 * saved without reporting an update.
	 */
	public SaveUserSettingsCommand(Map settings, boolean shouldLog) {
		this.settings = settings;
		this.shouldLog = shouldLog;
	}

	/**
	 * Returns the settings to save, each name mapped to its value.
	 */
	public Map getSettingsNames() {
		// The map given to the constructor, not a copy.
		return settings;
	}

	public boolean isShouldLog() {
		return shouldLog;
	}
}
