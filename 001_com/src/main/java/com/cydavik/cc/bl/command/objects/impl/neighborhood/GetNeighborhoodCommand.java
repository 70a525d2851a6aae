package com.cydavik.cc.bl.command.objects.impl.neighborhood;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Reads the neighborhood of this CommandCenter.
 */
public class GetNeighborhoodCommand extends AbstractCommand {

	/**
	 * There are no parameters; the result holds null when there is no neighborhood.
	 */
	private static final long serialVersionUID = 2161070632702880449L;
}
