/*
 * Command that is also a ShellCommand: it holds a ModemConfiguration and, through getShellParams,
 * turns it into the named parameters the shell step receives.
 */
package com.cydavik.cc.bl.command.objects.impl.config.modem;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.dto.configuration.ModemConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the modem settings and runs the modem script with them.
 */
public class ChangeModemConfigurationCommand extends ShellCommand {

	private static final long serialVersionUID = 339833820110472856L;

	private ModemConfiguration modemConfiguration;

	public ChangeModemConfigurationCommand(ModemConfiguration modemConfiguration) {
		this.modemConfiguration = modemConfiguration;
	}

	public ModemConfiguration getModemConfiguration() {
		return modemConfiguration;
	}

	@Override
	public Map getShellParams() {
		Map params = new HashMap();
		// With no configuration the map comes back empty, never null, so callers can iterate it
		// without a check; null fields of a configuration are still added under their keys, which
		// HashMap accepts.
		if (modemConfiguration != null) {
			params.put("serverIP", modemConfiguration.getServerIP());
			params.put("clientIP", modemConfiguration.getClientIP());
			params.put("clientPhone", modemConfiguration.getClientPhone());
		}
		return params;
	}
}
