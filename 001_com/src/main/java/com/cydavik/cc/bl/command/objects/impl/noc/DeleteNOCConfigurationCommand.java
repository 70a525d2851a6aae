/*
 * Identifies the configuration to delete only by its NOCConfigurationPK; the constructor stores
 * the key without a null check and the getter returns it unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;

/**
 * Deletes a NOC configuration.
 */
public class DeleteNOCConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 151485208901893332L;

	protected NOCConfigurationPK configurationPK;

	public DeleteNOCConfigurationCommand(NOCConfigurationPK configurationPK) {
		super();
		this.configurationPK = configurationPK;
	}

	public NOCConfigurationPK getConfigurationPK() {
		return configurationPK;
	}
}
