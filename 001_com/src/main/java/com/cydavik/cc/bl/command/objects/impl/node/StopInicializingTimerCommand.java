package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Marks the end of the client login data initializing.
 */
public class StopInicializingTimerCommand extends AbstractCommand {

	private static final long serialVersionUID = -258537164183286488L;

	/**
	 * Only the command type matters; there are no fields to set.
	 */
	public StopInicializingTimerCommand() {
		super();
	}
}
