package com.cydavik.cc.bl.command.objects.impl.neighborhood;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Deletes the neighborhood this CommandCenter belongs to.
 */
public class DeleteNeighborhoodCommand extends AbstractCommand {

	/**
	 * There are no parameters; the neighborhood to delete is implied, not named.
	 */
	private static final long serialVersionUID = 764482754950806780L;
}
