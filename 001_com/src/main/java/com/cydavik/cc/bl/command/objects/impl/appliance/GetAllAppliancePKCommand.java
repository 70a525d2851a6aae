package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the appliances the logged user may view or control.
 */
public class GetAllAppliancePKCommand extends AbstractCommand {

	/**
	 * No parameters: which appliances come back depends on the logged user.
	 */
	private static final long serialVersionUID = 3547004138340779315L;
}
