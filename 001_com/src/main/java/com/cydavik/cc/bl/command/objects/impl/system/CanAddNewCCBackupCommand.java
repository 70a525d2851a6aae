package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks whether another backup of the Command Center may be stored.
 */
public class CanAddNewCCBackupCommand extends AbstractCommand {

	private static final long serialVersionUID = 336100531064647406L;

	/**
	 * Carries no data; the question is implied by the command type alone.
	 */
	public CanAddNewCCBackupCommand() {
		super();
	}
}
