/*
 * Carries the configuration to start as a full object; the matching result type returns passcodes
 * and a timeout, and this class only stores and returns the reference.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;

/**
 * Starts the configuration of a NOC.
 */
public class StartNOCConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 170008397838175054L;

	protected NOCConfiguration configuration;

	public StartNOCConfigurationCommand(NOCConfiguration configuration) {
		super();
		this.configuration = configuration;
	}

	public NOCConfiguration getConfiguration() {
		return configuration;
	}
}
