package com.cydavik.cc.bl.command.objects;

/**
 * Base class of the commands that ask for a list of data.
 */
public abstract class AbstractPagedCommand extends AbstractCommand {

	/**
	 * The class adds no state; the fixed ID keeps serialized forms compatible.
	 */
	private static final long serialVersionUID = -2190745284563310725L;

}
