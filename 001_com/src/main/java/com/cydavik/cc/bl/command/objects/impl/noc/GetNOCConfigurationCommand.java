/*
 * Looks a configuration up by its NOCConfigurationPK, the same key type the delete and sign-on
 * commands use; the key is stored without checks and returned unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.noc;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;

/**
 * Gets a NOC configuration.
 */
public class GetNOCConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 422028375499624570L;

	protected NOCConfigurationPK configurationPK;

	public GetNOCConfigurationCommand(NOCConfigurationPK configurationPK) {
		super();
		this.configurationPK = configurationPK;
	}

	public NOCConfigurationPK getConfigurationPK() {
		return configurationPK;
	}
}
