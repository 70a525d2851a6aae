/*
 * Adds a single port. It rejects a null port or a null primary key, then marks the port enabled.
 * Inside one user transaction it saves the port through the appliance manager and checks that the
 * logged-in user has CONTROL permission on it. It then assigns the port to the named node and
 * refreshes the node security cache. The AddPortEvent is sent only after the commit; any exception
 * rolls the transaction back and is rethrown.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnPortDeniedException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.AddPortCommand;
import com.cydavik.cc.bl.event.objects.port.AddPortEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddPortCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		AddPortCommand cmd = (AddPortCommand) command;
		
		ApplianceManager appManager = BeanHelper.getApplianceManager();

		// These checks run before any transaction begins, so their failures need no rollback.
		if(cmd.getPort()==null){			
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.AddPortCommandExecutor.EXCEPTION_UNABLE_TO_ADD_NULL_PORT"));
		}
		
		if(cmd.getPort().getPrimaryKey()==null){			
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.AddPortCommandExecutor.EXCEPTION_UNABLE_TO_ADD_PORT_WITH_NULL_PK"));
		}
		
		ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
		
		// we have to enable newly added port by default
		cmd.getPort().setIsEnabled(Boolean.TRUE);
		try{
			ctx.getEJBSessionContext().getUserTransaction().begin();
			// The port is saved before the permission check; if the check fails it throws inside
			// the try, and the rollback undoes the save.
			appManager.updatePort(getContext(), cmd.getPort(),false, true);
			
			PortPK portPk = (PortPK) cmd.getPort().getPrimaryKey();
			List portPks = new ArrayList();
			portPks.add(portPk);
						
			// Permission is evaluated against the port's key at the current time with CONTROL
			// priority for the logged-in user.
			if(!asm.hasUserHavePermissionOnPort(getContext(), new UserPK(getLoggedUserName()), 
					(PortPK)cmd.getPort().getPrimaryKey(), PolicyPriority.CONTROL, new Date())){			
				throw new PermissionOnPortDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_ADD"));
			}
			
			NodeManager nodeManager = BeanHelper.getNodeManager();
			// The command's node name and add-node flag are passed through unchanged to the node
			// manager.
			nodeManager.assignPortToNode(cmd.getPort(), cmd.getNodeName(), cmd.isAddNode());
			
			NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
			nsm.fireSecurityCacheUpdate();
			// The commit comes before the event, so listeners are not told about a port whose save
			// was rolled back.
			ctx.getEJBSessionContext().getUserTransaction().commit();
			sendEvent(new AddPortEvent ((PortPK) cmd.getPort().getPrimaryKey()));
			
			return new SuccessCommandResult();
		}catch(Exception e){
			// After rollback the original exception is rethrown, so the caller sees why the add
			// failed.
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			// rethrow exception
			throw e;
		}
		
	}
}
