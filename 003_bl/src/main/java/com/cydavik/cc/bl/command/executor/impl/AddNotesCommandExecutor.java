/*
 * Adds a note to a node or appliance. It passes the executor context, the note text and both keys
 * from the command to the node manager. A true reply becomes a success result, and false becomes
 * an error result with an empty message.
 */
package com.cydavik.cc.bl.command.executor.impl;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.AddNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddNotesCommandExecutor extends AbstractCommandExecutor {
	private static final long serialVersionUID = 2131230374485048740L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddNotesCommand cmd = (AddNotesCommand) command;
		
		NodeManager nodeManager =  BeanHelper.getNodeManager();
		// A missing note is sent as the empty string, so the manager never receives null text.
		String note = cmd.getNote() == null ? "" : cmd.getNote();
		boolean result = nodeManager.addNotes(this.getContext(), note, cmd.getNodePK(), cmd.getAppliancePK());
		if(result){
			return new SuccessCommandResult();

		}else{
			return new ErrorCommandResult("");
		}
	
	}

}
