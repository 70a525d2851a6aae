/*
 * Deletes the notes of a node or appliance through the node manager. On success it writes an audit
 * trail entry with the current date, the target's name, the logged-in user name and the remote
 * address. A false reply returns an error result with an empty message and logs nothing.
 */
package com.cydavik.cc.bl.command.executor.impl;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.DeleteNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Date;

public class DeleteNotesCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 2131230374485048740L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		DeleteNotesCommand cmd = (DeleteNotesCommand) command;
		
		NodeManager nodeManager =  BeanHelper.getNodeManager();

		boolean result = nodeManager.deleteNotes(cmd.getNodePK(), cmd.getAppliancePK());
		if(result){
			// The user name and address come from the context's login id and login info, which the
			// session has to provide at this point.
			String userName = ctx.getLoginID().getUsername();       
            String ip = ctx.getLoginInfo().getRemoteAddr();
            // The appliance key takes precedence when both keys are set; with neither, the
            // deletion still reports success but no audit entry is written.
            if(cmd.getAppliancePK() != null) {
                ApplianceManager am = BeanHelper.getApplianceManager();
                // The command's appliance key is first converted by the appliance manager, and the
                // appliance is then loaded only for its name.
                String name = am.getAppliance(ctx, am.getAppliancePK(cmd.getAppliancePK())).getName();
                auditTrailLogger.info(MessageCode.NOTES_DEVICE_CLEARED, 
                        new Object[] {(new Date()).toString(), name, userName, ip },true);
            } else if(cmd.getNodePK() != null) {
            	String name = BeanHelper.getNodeManager().getNode(ctx, new NodePK(cmd.getNodePK())).getName();
                auditTrailLogger.info(MessageCode.NOTES_NODE_CLEARED, 
                        new Object[] {(new Date()).toString(), name, userName, ip },true);
            }
			return new SuccessCommandResult();
		}else{
			return new ErrorCommandResult("");
		}
	}
}
