package com.cydavik.cc.bl.command.objects.impl.neighborhood;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks whether this CommandCenter is an active member of its neighborhood.
 */
public class CheckNeighborhoodMembershipCommand extends AbstractCommand {

	/**
	 * There are no parameters; the question always concerns the local CommandCenter.
	 */
	private static final long serialVersionUID = 365311309383477909L;
}
