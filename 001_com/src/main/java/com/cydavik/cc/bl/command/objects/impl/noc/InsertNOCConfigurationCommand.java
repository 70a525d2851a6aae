/*
 * Carries a complete NOC configuration object to store, unlike the key-only commands; the
 * constructor keeps the reference without validation and the getter returns it as is.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;

/**
 * Stores a NOC configuration.
 */
public class InsertNOCConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 1626617447454355609L;

	protected NOCConfiguration configuration;

	public InsertNOCConfigurationCommand(NOCConfiguration configuration) {
		super();
		this.configuration = configuration;
	}

	public NOCConfiguration getConfiguration() {
		return configuration;
	}
}
