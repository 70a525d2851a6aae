package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the firmware and software compatibility matrices.
 */
public class GetCrossProductCompabilityMatrixCommand extends AbstractCommand {

	/**
	 * Takes no parameters of its own, so every instance is interchangeable.
	 */
	private static final long serialVersionUID = 1146225106636819041L;
}
