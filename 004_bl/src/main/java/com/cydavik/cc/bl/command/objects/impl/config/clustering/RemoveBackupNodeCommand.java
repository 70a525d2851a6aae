package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Names no node, unlike GetBackupNodeAddressCommand, which takes the primary.
 */
public class RemoveBackupNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = 3820116498803917560L;

	public RemoveBackupNodeCommand() {
		super();
	}
}
