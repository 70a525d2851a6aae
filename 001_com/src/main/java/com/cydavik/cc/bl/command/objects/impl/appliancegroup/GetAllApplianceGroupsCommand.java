/*
 * Has no fields of its own, so the command's type alone identifies the request.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all appliance groups.
 */
public class GetAllApplianceGroupsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2190087270558283758L;
}
