/*
 * Carries a whole custom message configuration and has no separate key field, so whatever
 * identifies the message must travel inside that object. It is set only in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.custommessages;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;

public class UpdateCustomMessageCommand extends AbstractCommand {

	private static final long serialVersionUID = 1535650940296778204L;

	private CustomMessageConfiguration configuration;

	public UpdateCustomMessageCommand(CustomMessageConfiguration configuration) {
		this.configuration = configuration;
	}

	public CustomMessageConfiguration getConfiguration() {
		return configuration;
	}
}
