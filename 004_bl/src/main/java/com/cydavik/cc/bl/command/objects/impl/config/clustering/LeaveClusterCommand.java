package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * No fields, so nothing here says which node leaves; only the command type does.
 */
public class LeaveClusterCommand extends AbstractCommand {

	private static final long serialVersionUID = 720888452105109190L;

	public LeaveClusterCommand() {
		super();
	}
}
