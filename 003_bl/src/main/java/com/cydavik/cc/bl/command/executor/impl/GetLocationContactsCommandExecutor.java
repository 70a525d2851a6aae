/*
 * Fetches the contact details for a node or appliance from the node manager using the command's
 * two keys. It wraps them in a location contacts result, and any exception from the manager passes
 * out of executeImpl.
 */
package com.cydavik.cc.bl.command.executor.impl;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommand;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetLocationContactsCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 2131230374485048740L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetLocationContactsCommand cmd = (GetLocationContactsCommand) command;
		
		NodeManager nodeManager =  BeanHelper.getNodeManager();
		// Unlike the note-adding call, no executor context is passed here.
		LocationContactsDetails lcd = nodeManager.getLocationContacts(cmd.getNodePK(), cmd.getAppliancePK());
		
		return new GetLocationContactsCommandResult(lcd);
	}
	
	
}
