/*
 * Carries the whole NOC configuration to cancel, not just its key as the delete and get commands
 * do; it is stored by reference without validation and exposed through one getter.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;

/**
 * Cancels a NOC configuration that was started.
 */
public class CancelNOCConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 138401131548594663L;

	protected NOCConfiguration configuration;

	public CancelNOCConfigurationCommand(NOCConfiguration configuration) {
		super();
		this.configuration = configuration;
	}

	public NOCConfiguration getConfiguration() {
		return configuration;
	}
}
