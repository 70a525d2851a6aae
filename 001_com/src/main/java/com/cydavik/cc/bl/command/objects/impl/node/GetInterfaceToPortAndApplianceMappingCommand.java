package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the mapping of out-of-band interfaces to their ports and appliances.
 */
public class GetInterfaceToPortAndApplianceMappingCommand extends AbstractCommand {

	private static final long serialVersionUID = 2119693550593998406L;

	/**
	 * Takes no arguments; the request carries nothing beyond what the base command holds.
	 */
	public GetInterfaceToPortAndApplianceMappingCommand() {
		super();
	}
}
