package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all data of the nodes the logged user may see.
 */
public class GetNodeAllDataCommand extends AbstractCommand {

	private static final long serialVersionUID = -738666641365913160L;

	/**
	 * Has no fields of its own; only the base command state travels.
	 */
	public GetNodeAllDataCommand() {
		super();
	}
}
