/*
 * Carries two inputs, the configuration to change and a separate NOCDataForUpdate with the new
 * data; the constructor stores both without checks and neither getter copies them.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.noc.NOCDataForUpdate;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;

/**
 * Updates a NOC configuration.
 */
public class UpdateNOCConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 868855105537238104L;

	protected NOCConfiguration configuration;
	/**
	 * Kept apart from configuration; the two are never merged in this class.
	 */
	protected NOCDataForUpdate dataForUpdate;

	public UpdateNOCConfigurationCommand(NOCConfiguration configuration, NOCDataForUpdate dataForUpdate) {
		super();
		this.configuration = configuration;
		this.dataForUpdate = dataForUpdate;
	}

	public NOCConfiguration getConfiguration() {
		return configuration;
	}

	public NOCDataForUpdate getDataForUpdate() {
		return dataForUpdate;
	}
}
