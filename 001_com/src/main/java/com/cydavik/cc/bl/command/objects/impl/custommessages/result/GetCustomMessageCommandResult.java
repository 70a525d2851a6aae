/*
 * A result that carries a CustomMessageConfiguration, the same type UpdateCustomMessageCommand
 * takes, so a configuration read here can be passed straight into an update.
 */
package com.cydavik.cc.bl.command.objects.impl.custommessages.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;

public class GetCustomMessageCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1509019673464788127L;

	private CustomMessageConfiguration configuration;

	public GetCustomMessageCommandResult(CustomMessageConfiguration configuration) {
		this.configuration = configuration;
	}

	public CustomMessageConfiguration getConfiguration() {
		return configuration;
	}
}
