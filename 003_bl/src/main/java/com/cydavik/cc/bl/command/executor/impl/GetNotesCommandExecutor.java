/*
 * Reads the notes stored for a node or appliance from the node manager using the command's two
 * keys. It passes the returned list of note strings straight into a notes result.
 */
package com.cydavik.cc.bl.command.executor.impl;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;

public class GetNotesCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 2131230374485048740L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetNotesCommand cmd = (GetNotesCommand) command;
		
		NodeManager nodeManager =  BeanHelper.getNodeManager();
		ArrayList<String> lstNotes = nodeManager.getNotes(cmd.getNodePK(), cmd.getAppliancePK());
		
		return new GetNotesCommandResult(lstNotes);
	}
	
	
}
