package com.cydavik.cc.bl.command.objects;

/**
 * Base class of the bulk import commands, which carry the records read from an import file.
 */
public abstract class ImportDTOCommand extends AbstractCommand {

	/**
	 * The class adds no state; the fixed ID keeps serialized imports compatible.
	 */
	private static final long serialVersionUID = 2870125537812497316L;

}
